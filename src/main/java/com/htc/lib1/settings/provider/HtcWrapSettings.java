/*
 * Gathers settings key names, backup key lists and intent constants, and keeps a stored quick-tip
 * switch with a flag for each package. Each backup list is built once, when its class is
 * initialized, by appending extra keys to the matching base list through concatArrays. The nested
 * System class holds the quick-tip state in two static fields. Every public quick-tip method first
 * reloads those fields from one string in the system settings table, then reads or changes them,
 * and the methods that change them write the whole state back. The nested Secure class forwards
 * each roaming query or update to a named agent class through SettingsReflectionUtil.invokeMethod,
 * and it forwards location-provider changes to the platform settings API.
 */
package com.htc.lib1.settings.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holder class with no instance state. Everything is reached through static members of the nested
 * System, Global and Secure classes, which share the private helpers and the debug flag below.
 */
public final class HtcWrapSettings {
    /**
     * Read once, when the class is initialized, and fixed for the life of the process. It gates
     * the quick-tip logging, the stack trace in setLocationProviderEnabled and the dumps. The
     * roaming methods in Secure log whether it is set or not.
     */
    private static final boolean debugFlag = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    /**
     * Name of a broadcast action and the extra keys that go with it. This class only defines them;
     * nothing here sends or reads them.
     */
    public static final String ACTION_UAK_KEY_HAPPEN = "ACTION_UAK_TRIGGLE";
    public static final String EXTRA_UAK_KEY_TYPE = "EXTRA_UAK_KEY_TYPE";
    public static final String EXTRA_UAK_KEY_EVENT_LONGPRESS = "EXTRA_UAK_KEY_EVENT_LONGPRESS";

    /**
     * Action and extra name for a resolution picker. The DISPLAY_RESOLUTION_TYPE_* values are the
     * int values meant for EXTRA_RESOLUTION_TYPE, and START (-1) is one below AUTO (0).
     */
    public static final String ACTION_RESOLUTION_PICKER = "com.htc.content.intent.action.Resolution_dialog";
    public static final String EXTRA_RESOLUTION_TYPE = "com.htc.content.intent.extra.Extra_DEF_TYPE";
    public static final int DISPLAY_RESOLUTION_TYPE_START = -1;
    public static final int DISPLAY_RESOLUTION_TYPE_AUTO = 0;
    public static final int DISPLAY_RESOLUTION_TYPE_720P = 1;
    public static final int DISPLAY_RESOLUTION_TYPE_480P = 2;

    /**
     * Returns a new array holding arr1 followed by arr2. Neither input is changed, and duplicate
     * keys are kept. For example, {"a"} and {"b","c"} give {"a","b","c"}. A null argument throws
     * NullPointerException when its length is read, and that would surface as a class
     * initialization failure for the backup lists that use this method.
     */
    private static String[] concatArrays(final String[] arr1,final String[] arr2) {
        final String[] ret = new String[arr1.length + arr2.length];
        // the nested System class hides java.lang.System here
        java.lang.System.arraycopy(arr1, 0, ret, 0, arr1.length);
        // The second copy starts at offset arr1.length, so it lands right after the first block
        // and the two blocks do not overlap.
        java.lang.System.arraycopy(arr2, 0, ret, arr1.length, arr2.length);
        return ret;
    }

    /**
     * Logs the current process, thread and user ids, prints the calling stack and logs how long
     * that took. It checks debugFlag itself, so a call does nothing in a non-debug process.
     */
    private static void traceCallingStack() {
        if (debugFlag) {
            // elapsedRealtime is monotonic, so a wall-clock change during the dump cannot make the
            // measured duration negative.
            long startTime = SystemClock.elapsedRealtime();
            logDebug(">> traceCallingStack()");
            logDebug("Process.myPid(): " + android.os.Process.myPid());
            logDebug("Process.myTid(): " + android.os.Process.myTid());
            logDebug("Process.myUid(): " + android.os.Process.myUid());
            logDebug("\n");
            logDebug("\n");
            // Thread.dumpStack writes to standard error, not through logDebug, so the stack lines
            // do not carry the HtcWrapSettings log tag that frames them.
            Thread.dumpStack();
            logDebug("\n");
            logDebug("<< traceCallingStack(): " + (SystemClock.elapsedRealtime() - startTime) + "(ms)");
        }
    }

    /**
     * Logs at debug level with no check of its own. Every caller in this file checks debugFlag
     * first, either directly or through a gated caller such as dumpQuickTipState.
     */
    private static void logDebug(String msg) {
        Log.d("HtcWrapSettings", msg);
    }

    /**
     * Inside HtcWrapSettings, this class's simple name System shadows java.lang.System. It
     * inherits the constants of HtcPublicSettings.System and adds the quick-tip state, which is
     * stored under the key "show_all_quick_tips".
     */
    public static class System extends HtcPublicSettings.System {
        /**
         * The base volume key list with two keys appended at the end, built once at class
         * initialization.
         */
        public static final String[] VOLUME_SETTINGS = HtcWrapSettings.concatArrays(Settings.System.VOLUME_SETTINGS,new String[] {
                "volume_system", "volume_dtmf" });

        public static final String MODE_GSM = "mode_gsm";
        public static final String MODE_WCDMA = "mode_wcdma";
        public static final String MODE_CDMA = "mode_cdma";

        /**
         * The base backup list comes first and the extra keys follow in the order written. The
         * entries built from System.VOLUME_KEY_PREFIXES need that inherited array to have at least
         * two elements. With fewer, an out-of-bounds index here would make initialization of this
         * class fail.
         */
        public static final String SETTINGS_TO_BACKUP[] = HtcWrapSettings.concatArrays(Settings.System.SETTINGS_TO_BACKUP, new String[] {
                "weather_wallpaper_animation_allowed", "wifi_sleep_policy", "bt_ftp_enable",
                "bt_map_enable", "inactivity_time", "notifications_use_ring_volume", "volume_dtmf",
                "volume_voice_earpiece", "volume_system_earpiece", "volume_ring_earpiece", "volume_music_earpiece",
                "volume_alarm_earpiece", "volume_notification_earpiece", "volume_voice_last_audible_earpiece",
                "volume_system_last_audible_earpiece", "volume_ring_last_audible_earpiece",
                "volume_music_last_audible_earpiece", "volume_alarm_last_audible_earpiece",
                "volume_notification_last_audible_earpiece", "volume_voice_speaker", "volume_system_speaker",
                "volume_ring_speaker", "volume_music_speaker", "volume_alarm_speaker", "volume_notification_speaker",
                "volume_voice_last_audible_speaker", "volume_system_last_audible_speaker",
                "volume_ring_last_audible_speaker", "volume_music_last_audible_speaker",
                "volume_alarm_last_audible_speaker", "volume_notification_last_audible_speaker", "volume_voice_headset",
                "volume_system_headset", "volume_ring_headset", "volume_music_headset", "volume_alarm_headset",
                "volume_notification_headset", "volume_voice_last_audible_headset",
                "volume_system_last_audible_headset", "volume_ring_last_audible_headset",
                "volume_music_last_audible_headset", "volume_alarm_last_audible_headset",
                "volume_notification_last_audible_headset", "volume_voice_headphone", "volume_system_headphone",
                "volume_ring_headphone", "volume_music_headphone", "volume_alarm_headphone",
                "volume_notification_headphone", "volume_voice_last_audible_headphone",
                "volume_system_last_audible_headphone", "volume_ring_last_audible_headphone",
                "volume_music_last_audible_headphone", "volume_alarm_last_audible_headphone",
                "volume_notification_last_audible_headphone", "volume_voice_bt_sco", "volume_system_bt_sco",
                "volume_ring_bt_sco", "volume_music_bt_sco", "volume_alarm_bt_sco", "volume_notification_bt_sco",
                "volume_voice_last_audible_bt_sco", "volume_system_last_audible_bt_sco",
                "volume_ring_last_audible_bt_sco", "volume_music_last_audible_bt_sco",
                "volume_alarm_last_audible_bt_sco", "volume_notification_last_audible_bt_sco", "volume_voice_bt_sco_hs",
                "volume_system_bt_sco_hs", "volume_ring_bt_sco_hs", "volume_music_bt_sco_hs", "volume_alarm_bt_sco_hs",
                "volume_notification_bt_sco_hs", "volume_voice_last_audible_bt_sco_hs",
                "volume_system_last_audible_bt_sco_hs", "volume_ring_last_audible_bt_sco_hs",
                "volume_music_last_audible_bt_sco_hs", "volume_alarm_last_audible_bt_sco_hs",
                "volume_notification_last_audible_bt_sco_hs", "volume_voice_bt_sco_carkit",
                "volume_system_bt_sco_carkit", "volume_ring_bt_sco_carkit", "volume_music_bt_sco_carkit",
                "volume_alarm_bt_sco_carkit", "volume_notification_bt_sco_carkit",
                "volume_voice_last_audible_bt_sco_carkit", "volume_system_last_audible_bt_sco_carkit",
                "volume_ring_last_audible_bt_sco_carkit", "volume_music_last_audible_bt_sco_carkit",
                "volume_alarm_last_audible_bt_sco_carkit", "volume_notification_last_audible_bt_sco_carkit",
                "volume_voice_bt_a2dp", "volume_system_bt_a2dp", "volume_ring_bt_a2dp", "volume_music_bt_a2dp",
                "volume_alarm_bt_a2dp", "volume_notification_bt_a2dp", "volume_voice_last_audible_bt_a2dp",
                "volume_system_last_audible_bt_a2dp", "volume_ring_last_audible_bt_a2dp",
                "volume_music_last_audible_bt_a2dp", "volume_alarm_last_audible_bt_a2dp",
                "volume_notification_last_audible_bt_a2dp", "volume_voice_bt_a2dp_hp", "volume_system_bt_a2dp_hp",
                "volume_ring_bt_a2dp_hp", "volume_music_bt_a2dp_hp", "volume_alarm_bt_a2dp_hp",
                "volume_notification_bt_a2dp_hp", "volume_voice_last_audible_bt_a2dp_hp",
                "volume_system_last_audible_bt_a2dp_hp", "volume_ring_last_audible_bt_a2dp_hp",
                "volume_music_last_audible_bt_a2dp_hp", "volume_alarm_last_audible_bt_a2dp_hp",
                "volume_notification_last_audible_bt_a2dp_hp", "volume_voice_bt_a2dp_spk", "volume_system_bt_a2dp_spk",
                "volume_ring_bt_a2dp_spk", "volume_music_bt_a2dp_spk", "volume_alarm_bt_a2dp_spk",
                "volume_notification_bt_a2dp_spk", "volume_voice_last_audible_bt_a2dp_spk",
                "volume_system_last_audible_bt_a2dp_spk", "volume_ring_last_audible_bt_a2dp_spk",
                "volume_music_last_audible_bt_a2dp_spk", "volume_alarm_last_audible_bt_a2dp_spk",
                "volume_notification_last_audible_bt_a2dp_spk", "volume_voice_aux_digital", "volume_system_aux_digital",
                "volume_ring_aux_digital", "volume_music_aux_digital", "volume_alarm_aux_digital",
                "volume_notification_aux_digital", "volume_voice_last_audible_aux_digital",
                "volume_system_last_audible_aux_digital", "volume_ring_last_audible_aux_digital",
                "volume_music_last_audible_aux_digital", "volume_alarm_last_audible_aux_digital",
                "volume_notification_last_audible_aux_digital", "volume_voice_analog_dock", "volume_system_analog_dock",
                "volume_ring_analog_dock", "volume_music_analog_dock", "volume_alarm_analog_dock",
                "volume_notification_analog_dock", "volume_voice_last_audible_analog_dock",
                "volume_system_last_audible_analog_dock", "volume_ring_last_audible_analog_dock",
                "volume_music_last_audible_analog_dock", "volume_alarm_last_audible_analog_dock",
                "volume_notification_last_audible_analog_dock", "volume_voice_digital_dock",
                "volume_system_digital_dock", "volume_ring_digital_dock", "volume_music_digital_dock",
                "volume_alarm_digital_dock", "volume_notification_digital_dock",
                "volume_voice_last_audible_digital_dock", "volume_system_last_audible_digital_dock",
                "volume_ring_last_audible_digital_dock", "volume_music_last_audible_digital_dock",
                "volume_alarm_last_audible_digital_dock", "volume_notification_last_audible_digital_dock",
                "volume_voice_usb_accessory", "volume_system_usb_accessory", "volume_ring_usb_accessory",
                "volume_music_usb_accessory", "volume_alarm_usb_accessory", "volume_notification_usb_accessory",
                "volume_voice_last_audible_usb_accessory", "volume_system_last_audible_usb_accessory",
                "volume_ring_last_audible_usb_accessory", "volume_music_last_audible_usb_accessory",
                "volume_alarm_last_audible_usb_accessory", "volume_notification_last_audible_usb_accessory",
                "volume_voice_usb_device", "volume_system_usb_device", "volume_ring_usb_device",
                "volume_music_usb_device", "volume_alarm_usb_device", "volume_notification_usb_device",
                "volume_voice_last_audible_usb_device", "volume_system_last_audible_usb_device",
                "volume_ring_last_audible_usb_device", "volume_music_last_audible_usb_device",
                "volume_alarm_last_audible_usb_device", "volume_notification_last_audible_usb_device",
                "volume_voice_fm_device", "volume_system_fm_device", "volume_ring_fm_device", "volume_music_fm_device",
                "volume_alarm_fm_device", "volume_notification_fm_device", "volume_voice_last_audible_fm_device",
                "volume_system_last_audible_fm_device", "volume_ring_last_audible_fm_device",
                "volume_music_last_audible_fm_device", "volume_alarm_last_audible_fm_device",
                "volume_notification_last_audible_fm_device", "volume_voice_fm_tx_device", "volume_system_fm_tx_device",
                "volume_ring_fm_tx_device", "volume_music_fm_tx_device", "volume_alarm_fm_tx_device",
                "volume_notification_fm_tx_device", "volume_voice_last_audible_fm_tx_device",
                "volume_system_last_audible_fm_tx_device", "volume_ring_last_audible_fm_tx_device",
                "volume_music_last_audible_fm_tx_device", "volume_alarm_last_audible_fm_tx_device",
                "volume_notification_last_audible_fm_tx_device", "volume_voice_direct_output",
                "volume_system_direct_output", "volume_ring_direct_output", "volume_music_direct_output",
                "volume_alarm_direct_output", "volume_notification_direct_output",
                "volume_voice_last_audible_direct_output", "volume_system_last_audible_direct_output",
                "volume_ring_last_audible_direct_output", "volume_music_last_audible_direct_output",
                "volume_alarm_last_audible_direct_output", "volume_notification_last_audible_direct_output",
                "volume_voice_hdmi", "volume_system_hdmi", "volume_ring_hdmi", "volume_music_hdmi", "volume_alarm_hdmi",
                "volume_notification_hdmi", "volume_voice_last_audible_hdmi", "volume_system_last_audible_hdmi",
                "volume_ring_last_audible_hdmi", "volume_music_last_audible_hdmi", "volume_alarm_last_audible_hdmi",
                "volume_notification_last_audible_hdmi", "volume_fm",
                System.VOLUME_KEY_PREFIXES[0] + "volume_voice",
                System.VOLUME_KEY_PREFIXES[0] + "volume_system",
                System.VOLUME_KEY_PREFIXES[0] + "volume_ring",
                System.VOLUME_KEY_PREFIXES[0] + "volume_music",
                System.VOLUME_KEY_PREFIXES[0] + "volume_alarm",
                System.VOLUME_KEY_PREFIXES[0] + "volume_notification",
                System.VOLUME_KEY_PREFIXES[0] + "volume_voice_last_audible",
                System.VOLUME_KEY_PREFIXES[0] + "volume_system_last_audible",
                System.VOLUME_KEY_PREFIXES[0] + "volume_ring_last_audible",
                System.VOLUME_KEY_PREFIXES[0] + "volume_music_last_audible",
                System.VOLUME_KEY_PREFIXES[0] + "volume_alarm_last_audible",
                System.VOLUME_KEY_PREFIXES[0] + "volume_notification_last_audible",
                System.VOLUME_KEY_PREFIXES[0] + "mode_ringer",
                System.VOLUME_KEY_PREFIXES[1] + "volume_voice",
                System.VOLUME_KEY_PREFIXES[1] + "volume_system",
                System.VOLUME_KEY_PREFIXES[1] + "volume_ring",
                System.VOLUME_KEY_PREFIXES[1] + "volume_music",
                System.VOLUME_KEY_PREFIXES[1] + "volume_alarm",
                System.VOLUME_KEY_PREFIXES[1] + "volume_notification",
                System.VOLUME_KEY_PREFIXES[1] + "volume_voice_last_audible",
                System.VOLUME_KEY_PREFIXES[1] + "volume_system_last_audible",
                System.VOLUME_KEY_PREFIXES[1] + "volume_ring_last_audible",
                System.VOLUME_KEY_PREFIXES[1] + "volume_music_last_audible",
                System.VOLUME_KEY_PREFIXES[1] + "volume_alarm_last_audible",
                System.VOLUME_KEY_PREFIXES[1] + "volume_notification_last_audible",
                System.VOLUME_KEY_PREFIXES[1] + "mode_ringer",
                "volume_dtmf_last_audible", "be_polite", "pocket_mode", "flip_to_speaker", "window_animation_scale",
                "transition_animation_scale", "silent_mode", "FOTA_periodic_checkin", "roaming_ringtone_on",
                "sd_card_notifications", "psaver_enable", "psaver_schedule", "htc_application_automatic_startup",
                "htc_application_notification", "htc_wireless_sleep_mode_enabled", "htc_wireless_sleep_start_time",
                "htc_wireless_sleep_end_time", "charm_message_notification", "charm_phone_notification",
                "charm_voice_mail_notification", "charm_message_received_notification", "charm_indicator_supported",
                "htcspeak_default_lang", "enable_power_efficiency", "set_powermode", "powersaver_enable",
                "htc_app_storage_loc_backup", "htc_gestures_enabled", "htc_animation_enabled",
                "htc_window_animation_scale", "htc_transition_animation_scale", "htc_font_size", "compass_warning",
                "date_format_short", "accelerometer_rotation", "htc_magnifier_setting", "bluetooth_name",
                "bt_ftp_enable", "bt_map_enable", "vibrate_on", "htc_pull_to_fresh_sound_enabled", "emergency_tone",
                "htc_dnd_auto_turn_off_enabled", "htc_dnd_auto_turn_off_minutes", "htc_dnd_play_sound_enabled",
                "notifications_use_ring_volume" });

        /**
         * Global quick-tip switch. It starts as true in a fresh process and keeps its value when
         * no state is stored. A load overwrites it with the stored first field, and a save can
         * clear it.
         */
        private static boolean showAllQuickTips = true;
        /**
         * Per-package quick-tip flags. The field is null until the first load, and every load
         * replaces it with a new map. ConcurrentHashMap rejects null keys and values, so a null
         * packageName makes get and put throw NullPointerException.
         */
        private static ConcurrentHashMap<String, Boolean> quickTipMap;

        /**
         * Returns whether the quick tip of the given package should be shown.
         *
         * @param cr the content resolver to read the stored state from
         * @param packageName application package name to be checked
         * @return true if quick tips are shown globally and the package has not
         *         disabled its quick tip
         */
        public static boolean getQuickTipFlag(ContentResolver cr, String packageName) {
            // Reloads the state on every call, so values written to the settings table since the
            // last call are seen. The previous in-memory map is thrown away.
            loadQuickTipState(cr);
            Boolean appQuickTipFlag = quickTipMap.get(packageName);
            // A package with no entry counts as enabled. For example, with the stored state
            // "true;a:false;", the package "b" has no entry and so gets true.
            if(null == appQuickTipFlag ) {
                appQuickTipFlag = true;
            }
            if(debugFlag) {
                logDebug("package name: "+packageName);
                logDebug("appQuickTipFlag: "+appQuickTipFlag);
                dumpQuickTipState(cr);
            }
            // A tip shows only when both the global switch and the package flag are true. With
            // "true;a:false;", "a" gives false and "b" gives true. With "false;" every package
            // gives false.
            return showAllQuickTips && appQuickTipFlag;
        }

        /**
         * Disables the quick tip of the given package and stores the state.
         *
         * @param cr the content resolver to store the state with
         * @param packageName application package name to be disabled
         */
        public static void disableQuickTipFlag(ContentResolver cr, String packageName) {
            // Loading first means the new entry is merged into the latest stored state, so a save
            // from a stale map cannot drop entries that other callers have written.
            loadQuickTipState(cr);
            // Adds the entry if it is missing, or overwrites it if it is present. Calling this
            // twice for the same package leaves one entry with the value false.
            quickTipMap.put(packageName, false);
            // If the map held only this package, for example starting from the stored "true;", the
            // save finds no true value left and stores "false;a:false;". Disabling one package
            // with no other entries therefore also turns the global switch off.
            saveQuickTipState(cr);
            if(debugFlag) {
                dumpQuickTipState(cr);
            }
        }

        /**
         * Set QuickTip mechanism to turn on or off
         *
         * @param ctx used to store the state and to broadcast the change
         */
        public static void setShowQuickTip(Context ctx, boolean state) {
            // The state is stored before the broadcast is sent, so a receiver that reloads the
            // state reads the new value. Saving cannot change the requested value: false stays
            // false, and true leaves every entry true (or the map empty), so the save keeps true.
            setShowQuickTip(ctx.getContentResolver(), state);
            //send broadcast, inform the change of mode
            Intent toDesktop = new Intent("htc.intent.action.QUICK_TIPS_CHANGED");
            toDesktop.putExtra("state", state);
            ctx.sendBroadcast(toDesktop);
        }

        /**
         * Sets the global switch and overwrites every existing package flag with the same value.
         * For example, "true;a:false;b:false;" with state true becomes "true;a:true;b:true;", and
         * with state false it becomes "false;a:false;b:false;". Packages that have no entry are
         * not added and keep defaulting to enabled.
         */
        public static void setShowQuickTip(ContentResolver cr, boolean state) {
            loadQuickTipState(cr);
            System.showAllQuickTips = state;
            // Putting existing keys while iterating a ConcurrentHashMap key set is allowed and
            // throws no ConcurrentModificationException. The loop only replaces values and never
            // adds keys.
            for (String key : quickTipMap.keySet()) {
                quickTipMap.put(key, state);
            }
            saveQuickTipState(cr);
            if(debugFlag) {
                dumpQuickTipState(cr);
            }
        }


        /**
         * Get QuickTip mechanism to judge it is on or off
         *
         * @param context used to read the stored state
         */
        public static boolean getShowQuickTip(Context context) {
            // Delegates to the ContentResolver overload, which reloads the stored state before
            // answering.
            return getShowQuickTip(context.getContentResolver());
        }

        /**
         * Returns only the global switch and ignores package flags. If nothing is stored, the load
         * leaves the field unchanged, so a fresh process answers true.
         */
        public static boolean getShowQuickTip(ContentResolver cr) {
            loadQuickTipState(cr);
            if(debugFlag) {
                dumpQuickTipState(cr);
            }
            return showAllQuickTips;
        }

        /**
         * Serializes the state as "<switch>;<package>:<flag>;..." with a trailing ';'. For
         * example, switch true with the map {a:false, b:true} gives "true;a:false;b:true;", with
         * the entries in the map's iteration order. Package names must not contain ';' or ':',
         * because loadQuickTipState splits on those characters to read the state back.
         */
        private static void saveQuickTipState(ContentResolver cr) {
            if(debugFlag) {
                logDebug("saveQuickTipState()");
            }

            StringBuilder qt = new StringBuilder();
            // The switch is saved as true only while it is already true and either no package has
            // an entry or at least one package still has its tip enabled. Disabling the last
            // enabled package therefore turns it
            // off: "true;a:true;" becomes "false;a:false;". This updates the in-memory flag as
            // well, not only the stored text.
            showAllQuickTips = showAllQuickTips &&
                    (quickTipMap.isEmpty() || quickTipMap.containsValue(true));
            // The first field is always the switch, which is what index 0 in loadQuickTipState
            // expects.
            qt.append(showAllQuickTips).append(';');
            // Entry order follows ConcurrentHashMap iteration, not insertion order. Loading puts
            // each entry into a map, so the order does not matter.
            for (Map.Entry<String, Boolean> entry : quickTipMap.entrySet()) {
               qt.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
            }
            // Stored in the system settings table under "show_all_quick_tips", the key that
            // loadQuickTipState and dumpQuickTipState read back.
            android.provider.Settings.System.putString(cr,
                    "show_all_quick_tips", qt.toString());
        }

        /**
         * Rebuilds quickTipMap from the stored string and updates showAllQuickTips from its first
         * field. Every public quick-tip method calls this before anything else, so the static
         * fields always reflect the most recent stored state at the start of a call.
         */
        private static void loadQuickTipState(ContentResolver cr) {
            if(debugFlag) {
                logDebug("loadQuickTipState()");
            }
            // A new map on each load means that entries removed from the stored string also
            // disappear from memory, instead of surviving from an earlier load.
            quickTipMap = new ConcurrentHashMap<String, Boolean>();
            String showAllQuickTipStr = android.provider.Settings.System.getString(cr,
                    "show_all_quick_tips");
            // When the key is absent, the map stays empty and the switch keeps its current value.
            if (null != showAllQuickTipStr) {
                // String.split drops trailing empty strings, so the trailing ';' written by
                // saveQuickTipState yields no empty last element. For example,
                // "false;a:false;b:true;" splits into ["false", "a:false", "b:true"].
                String[] quickTipStates=showAllQuickTipStr.split(";");
                for(int i = 0; i<quickTipStates.length; i++){
                    if(debugFlag) {
                        logDebug("QuickTip[" + i + "]=" + quickTipStates[i]);
                    }
                    // Index 0 is the global switch; each later index is one "<package>:<flag>"
                    // pair.
                    switch (i){
                        case 0:
                            // Boolean.valueOf gives true only for "true", ignoring case. Any other
                            // text, including an empty first field, reads as false.
                            showAllQuickTips = Boolean.valueOf(quickTipStates[0]);
                            break;
                        default:
                            // The part before the ':' is the package name and the part after it is
                            // the flag. With "b:true", the package is "b" and the flag is true.
                            String[] quickTipEntry = quickTipStates[i].split(":");
                            // ignore the possibility of duplicate package
                            quickTipMap.put(quickTipEntry[0], Boolean.valueOf(quickTipEntry[1]));
                            break;
                    }
                }
                if(debugFlag) {
                    dumpQuickTipState(cr);
                }
            }
        }

        /**
         * Logs the in-memory map next to the raw stored string, which it reads again from the
         * settings table, so a difference between memory and storage shows up in one log line.
         */
        private static void dumpQuickTipState(ContentResolver cr) {
            logDebug("quick-tip-set: " + quickTipMap + ", show_all_quick_tips: "
                    + android.provider.Settings.System.getString(cr, "show_all_quick_tips"));
        }
    }


    /**
     * Adds one key to the inherited global backup list and otherwise reuses
     * HtcPublicSettings.Global unchanged.
     */
    public static class Global extends HtcPublicSettings.Global {
        /**
         * Built once at class initialization: the base Global list first, then the single extra
         * key.
         */
        public static final String SETTINGS_TO_BACKUP[] = HtcWrapSettings.concatArrays(
                Settings.Global.SETTINGS_TO_BACKUP,
                new String[]{"install_non_market_apps"});

    }
    /**
     * Every roaming method follows one pattern. It logs the method name unconditionally, then
     * passes the agent class name, the method name, the parameter types and the arguments to
     * SettingsReflectionUtil.invokeMethod. The query methods cast the result to Boolean.
     */
    public static class Secure extends HtcPublicSettings.Secure {

        /**
         * Passes straight through to the platform's Settings.Secure.setLocationProviderEnabled. In
         * a debug process it first logs the calling stack, so the log shows who changed the
         * provider.
         */
        public static final void setLocationProviderEnabled(ContentResolver cr,
                String provider, boolean enabled) {
                    if (debugFlag) {
                        traceCallingStack();
                    }
                    // The fully qualified name is needed because the simple name Secure refers to
                    // this nested class.
                    android.provider.Settings.Secure.setLocationProviderEnabled(cr, provider, enabled);
        }

        /**
         * The roaming settings are read and written through
         * android.provider.HtcISettingsSecure$Agent by reflection.
         */
        public static final boolean isDataRoamingAllowed(ContentResolver resolver, String iccIdStr) {
            // Logged through Log.d directly, not through logDebug, so this line appears whether
            // debugFlag is set or not.
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isDataRoamingAllowed");
            // The Class array lists the parameter types in the same order as the arguments that
            // follow it. The result is unboxed to boolean on return, so a null result would throw
            // NullPointerException at this line.
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isDataRoamingAllowed", new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        public static final void setDataRoamingAllowed(ContentResolver resolver, String iccIdStr,
                boolean isAllowed) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setDataRoamingAllowed");
            // boolean.class, the primitive type rather than Boolean.class, describes the third
            // parameter, and isAllowed is passed after the resolver and the ICC id.
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setDataRoamingAllowed", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isAllowed);
        }

        /**
         * Same pattern as isDataRoamingAllowed, but it asks the agent for the blocked state
         * instead of the allowed state. iccIdStr is passed on unchanged and is not checked here.
         */
        public static final boolean isDataRoamingBlocked(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isDataRoamingBlocked");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isDataRoamingBlocked", new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isDataRoamingBlocked, using the same three-parameter type list as
         * setDataRoamingAllowed.
         */
        public static final void setDataRoamingBlocked(ContentResolver resolver, String iccIdStr,
                boolean isBlocked) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setDataRoamingBlocked");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setDataRoamingBlocked", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isBlocked);
        }

        /**
         * Guard variant of the data-roaming query. The agent class, the parameter types and the
         * unboxing of the result are the same as for isDataRoamingAllowed; only the method name
         * differs.
         */
        public static final boolean isDataRoamingGuardAllowed(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isDataRoamingGuardAllowed");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isDataRoamingGuardAllowed",
                    new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isDataRoamingGuardAllowed. A return value from the agent, if any, is
         * ignored.
         */
        public static final void setDataRoamingGuardAllowed(ContentResolver resolver, String iccIdStr,
                boolean isAllowed) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setDataRoamingGuardAllowed");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setDataRoamingGuardAllowed", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isAllowed);
        }

        /**
         * Guard-blocked query for data roaming. As with the other queries, the returned Boolean is
         * unboxed on return.
         */
        public static final boolean isDataRoamingGuardBlocked(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isDataRoamingGuardBlocked");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isDataRoamingGuardBlocked",
                    new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isDataRoamingGuardBlocked.
         */
        public static final void setDataRoamingGuardBlocked(ContentResolver resolver, String iccIdStr,
                boolean isBlocked) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setDataRoamingGuardBlocked");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setDataRoamingGuardBlocked", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isBlocked);
        }

        /**
         * Start of the voice-roaming group, which repeats the four allowed and blocked pairs of
         * the data group, with the same agent class and parameter types and only the method names
         * changed.
         */
        public static final boolean isVoiceRoamingAllowed(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isVoiceRoamingAllowed");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isVoiceRoamingAllowed",
                    new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isVoiceRoamingAllowed.
         */
        public static final void setVoiceRoamingAllowed(ContentResolver resolver, String iccIdStr,
                boolean isAllowed) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setVoiceRoamingAllowed");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setVoiceRoamingAllowed", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isAllowed);
        }

        /**
         * Blocked-state query for voice roaming.
         */
        public static final boolean isVoiceRoamingBlocked(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isVoiceRoamingBlocked");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isVoiceRoamingBlocked", new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isVoiceRoamingBlocked.
         */
        public static final void setVoiceRoamingBlocked(ContentResolver resolver, String iccIdStr,
                boolean isBlocked) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setVoiceRoamingBlocked");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setVoiceRoamingBlocked", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isBlocked);
        }

        /**
         * Guard-allowed query for voice roaming.
         */
        public static final boolean isVoiceRoamingGuardAllowed(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isVoiceRoamingGuardAllowed");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isVoiceRoamingGuardAllowed",
                    new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isVoiceRoamingGuardAllowed.
         */
        public static final void setVoiceRoamingGuardAllowed(ContentResolver resolver, String iccIdStr,
                boolean isAllowed) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setVoiceRoamingGuardAllowed");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setVoiceRoamingGuardAllowed", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isAllowed);
        }

        /**
         * Guard-blocked query for voice roaming.
         */
        public static final boolean isVoiceRoamingGuardBlocked(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isVoiceRoamingGuardBlocked");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isVoiceRoamingGuardBlocked",
                    new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isVoiceRoamingGuardBlocked.
         */
        public static final void setVoiceRoamingGuardBlocked(ContentResolver resolver, String iccIdStr,
                boolean isBlocked) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setVoiceRoamingGuardBlocked");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setVoiceRoamingGuardBlocked", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isBlocked);
        }

        /**
         * SMS has only the guard-allowed pair. This class defines no plain or blocked SMS variants
         * to call.
         */
        public static final boolean isSmsRoamingGuardAllowed(ContentResolver resolver, String iccIdStr) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.isSmsRoamingGuardAllowed");
            return (Boolean) SettingsReflectionUtil.invokeMethod(
                    "android.provider.HtcISettingsSecure$Agent", "isSmsRoamingGuardAllowed",
                    new Class[] {
                            ContentResolver.class, String.class
                    }, resolver, iccIdStr);
        }

        /**
         * Setter paired with isSmsRoamingGuardAllowed, the last of the reflective roaming methods.
         */
        public static final void setSmsRoamingGuardAllowed(ContentResolver resolver, String iccIdStr,
                boolean isAllowed) {
            Log.d("HtcWrapSettings", "HtcWrapSettings.Secure.setSmsRoamingGuardAllowed");
            SettingsReflectionUtil.invokeMethod("android.provider.HtcISettingsSecure$Agent",
                    "setSmsRoamingGuardAllowed", new Class[] {
                            ContentResolver.class, String.class, boolean.class
                    }, resolver, iccIdStr, isAllowed);
        }

        /**
         * The base Secure backup list comes first, then the extra keys in the order written. Its
         * roaming entries carry the same names as the roaming methods above, written in snake
         * case.
         */
        public static final String[] SETTINGS_TO_BACKUP = HtcWrapSettings.concatArrays(
            Settings.Secure.SETTINGS_TO_BACKUP,
            new String[] {
                "tts_default_variant",
                "wifi_num_allowed_channels",
                "wifi_secure_networks_available_notification_on",
                "location_providers_allowed",
                "data_roaming_allowed",
                "data_roaming_blocked",
                "data_roaming_guard_allowed",
                "data_roaming_guard_blocked",
                "voice_roaming_allowed",
                "voice_roaming_blocked",
                "voice_roaming_guard_allowed",
                "voice_roaming_guard_blocked",
                "sms_roaming_guard_allowed",
                // Settings for LOCATE
                "htc_locate_allowed",

                // Settings for Google Navigation
                "integrate_google_navigation",
                // Settings for Pen
                "pen_attr_for_each_app",
                "pen_enable_sketch",
                "pen_as_touch",
                "pen_upper_button_id",
                "pen_lower_button_id",

                "ui_night_mode",

                "htc_new_message_notification",

                "vzw_global_roaming_options",

                "enable_fastboot",
                "htc_music_bypass_enabled",

                // Settings for HTC Message/Phone preview
                "htc_phone_notification_preview",
                "htc_message_notification_preview",

                // Settings for Lockscreen app info
                "htc_lockscreen_productivity_voice_mail",
                "htc_lockscreen_productivity_mail",
                "htc_lockscreen_productivity_calendar_events",

                // Settings for In call power key
                "incall_power_button_behavior",
                // Settings for long press timeout
                "long_press_timeout",
                // Settings for Spell Checker
                "spell_checker_enabled",
                // Settings for TTY Mode
                "preferred_tty_mode",
                "tty_mode_enabled",
                // Settings for Roaming sound
                "roaming_sound_on",
                // Settings for enable/disable lockscreen contacts
                "htc_lockscreen_show_private_contacts"
                });
    }
}
