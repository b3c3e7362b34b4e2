/*
 * Processes settings work on a worker Looper, and the initialized flag alone picks how each
 * message's Object[] payload is read. The first message must carry {WorkerState, log tag} and
 * fills state.cache, under state.lock, from entries saved in shared preferences. Every later
 * message carries {Intent, reply Handler, reply what, log tag}. For a MOBILEDATA_MODE intent the
 * handler asks the state's callback which keys need refreshing and runs
 * MobileNetwork.processRequest for each key into one result list. It then dispatches each
 * collected entry and posts the list back to the reply handler.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.LinkedList;

final class SettingsHandler extends Handler {
    
    MobileNetwork.WorkerState state = null;
    boolean initialized = false;
    
    String logTag;
    
    SettingsHandler(Looper looper) {
        super(looper);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        final Object[] args = (Object[])msg.obj;
        // Whatever message arrives first is read with the initialization layout, so the {state,
        // tag} message must be sent before any update; an Intent in args[0] here would fail the
        // WorkerState cast.
        if (initialized == false) {
            // First message: load the previously stored entries into the cache
            state = (MobileNetwork.WorkerState)args[0];
            logTag = (String)args[1];
            // The cache list is replaced and filled while holding state.lock, so code
            // synchronizing on the same lock never sees a partly loaded list.
            synchronized (state.lock) {
                state.cache = new LinkedList<MobileNetwork.CacheEntry>();
                final String errMsg = MobileNetwork.appendLogTag(null, logTag, " Fail to load previous status");
                final SharedPreferences syncStorage = MobileNetwork.CacheEntry.getPreferences(state.context, state.tag, "LibMobileNetwork", errMsg);
                // Each loadCacheEntries call reads one preference key into entries of the given
                // class, and a null return is skipped, so the cache may end up empty. The addAll
                // order fixes the cache order: dataSetting, dataSettingMenu, roamingSetting,
                // roamSoundSetting, dataPath.
                LinkedList<MobileNetwork.CacheEntry> settings = MobileNetwork.CacheEntry.loadCacheEntries(syncStorage, "dataSetting", MobileNetwork.Setting.class, logTag);
                if (settings != null)
                    state.cache.addAll(settings);
                LinkedList<MobileNetwork.CacheEntry> menus = MobileNetwork.CacheEntry.loadCacheEntries(syncStorage, "dataSettingMenu", MobileNetwork.Menu.class, logTag);
                if (menus != null)
                    state.cache.addAll(menus);
                LinkedList<MobileNetwork.CacheEntry> roamingSettings = MobileNetwork.CacheEntry.loadCacheEntries(syncStorage, "roamingSetting", MobileNetwork.DataRoamingSetting.class, logTag);
                if (roamingSettings != null)
                    state.cache.addAll(roamingSettings);
                // roamSoundSetting entries are read as Setting, the same class as dataSetting.
                LinkedList<MobileNetwork.CacheEntry> soundSettings = MobileNetwork.CacheEntry.loadCacheEntries(syncStorage, "roamSoundSetting", MobileNetwork.Setting.class, logTag);
                if (soundSettings != null)
                    state.cache.addAll(soundSettings);
                LinkedList<MobileNetwork.CacheEntry> pathSelections = MobileNetwork.CacheEntry.loadCacheEntries(syncStorage, "dataPath", MobileNetwork.Selection.class, logTag);
                if (pathSelections != null)
                    state.cache.addAll(pathSelections);
            }
            // The flag is set only after loading, so if a load step throws, the next message is
            // treated as initialization again.
            initialized = true;
        }
        else {
            // Later messages: collect the keys to update and report the changed entries
            final Intent intent = (Intent)args[0];
            final Handler looperHandler = (Handler)args[1];
            final Integer messageWhat = (Integer)args[2];
            logTag = (String)args[3];
            // reload becomes true only when a MOBILEDATA_MODE intent carries a clearCache extra,
            // and the same value is passed to every processRequest call.
            boolean reload = false;
            String[] actions = null;
            // A null intent or any other action leaves actions null, so nothing is processed and
            // the reply carries a null result.
            if (intent != null) {
                final String intentAction = intent.getAction();
                if (TextUtils.equals("com.htc.intent.action.MOBILEDATA_MODE", intentAction)) {
                    reload = intent.hasExtra("clearCache");
                    String[] targetActions = null;
                    // Every callback query is wrapped so that any exception counts as no update.
                    // This includes a NullPointerException when state.callback is null because
                    // instantiating the callback class failed.
                    try {
                        targetActions = state.callback.monitorTheseCustomizationUpdate();
                    }
                    catch (Throwable ignore) {
                        
                    }
                    if ((targetActions != null) && (targetActions.length > 0)) {
                        for (String target : targetActions) {
                            // Custom keys from the callback are added first, in the order
                            // returned.
                            actions = MobileNetwork.appendToArray(target, actions);
                        }
                    }
                    boolean needUpdate = false;
                    try {
                        needUpdate = state.callback.needDataPathUpdate();
                    }
                    catch (Throwable ignore) {
                        
                    }
                    if (needUpdate) {
                        actions = MobileNetwork.appendToArray("dataPath", actions);
                    }
                    // needUpdate is reset before each query so that a failed call cannot reuse the
                    // previous true answer.
                    needUpdate = false;
                    try {
                        needUpdate = state.callback.needDataRoamingSoundUpdate();
                    }
                    catch (Throwable ignore) {
                        
                    }
                    if (needUpdate) {
                        actions = MobileNetwork.appendToArray("roamSoundSetting", actions);
                    }
                    // dataDialog is added unconditionally, so every MOBILEDATA_MODE intent
                    // processes at least this one key.
                    actions = MobileNetwork.appendToArray("dataDialog", actions);
                    needUpdate = false;
                    try {
                        needUpdate = state.callback.needDataRoamingUpdate();
                    }
                    catch (Throwable ignore) {
                        
                    }
                    if (needUpdate) {
                        actions = MobileNetwork.appendToArray("roamingSetting", actions);
                    }
                    needUpdate = false;
                    try {
                        needUpdate = state.callback.needMobileDataMenuUpdate();
                    }
                    catch (Throwable ignore) {
                        
                    }
                    if (needUpdate) {
                        actions = MobileNetwork.appendToArray("dataSettingMenu", actions);
                    }
                    needUpdate = false;
                    try {
                        needUpdate = state.callback.needMobileDataUpdate();
                    }
                    catch (Throwable ignore) {
                        
                    }
                    if (needUpdate) {
                        actions = MobileNetwork.appendToArray("dataSetting", actions);
                    }
                }
            }
            // result stays null when no keys were gathered; otherwise every key's processRequest
            // call adds to this one shared list.
            LinkedList<MobileNetwork.CacheEntry> result = null; 
            if (actions != null) {
                result = new LinkedList<MobileNetwork.CacheEntry>();
                for (String action : actions) {
                    MobileNetwork.processRequest(state, intent, action, reload, logTag, result);
                }
            }
            if (result != null) {
                // Each collected entry is dispatched before the whole list is sent back.
                for (MobileNetwork.CacheEntry entry : result) {
                    MobileNetwork.dispatchUpdate(state, entry);
                }
            }
            // arg1 and arg2 are carried back unchanged, and WidgetHandler builds its log tag from
            // arg2. Send failures are swallowed.
            if ((looperHandler != null) && (messageWhat != null)) {
                try {
                    looperHandler.sendMessage(looperHandler.obtainMessage(messageWhat.intValue(), msg.arg1, msg.arg2, result));
                }
                catch (Throwable t) {
                    
                }
            }
        }
    }
    
}
