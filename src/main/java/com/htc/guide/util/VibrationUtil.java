/*
 * Singleton that reads and writes the vibration-related system settings and the ringer mode, and
 * pushes their values to a single listener. initVibrationUtil builds the ringer-mode filter, keeps
 * the first listener it receives, swaps in a new VibrationReceiver and reports the current
 * vibrate, touch, do-not-disturb and keyboard states in that order. After that the receiver
 * updates lastRingerMode and dndEnabled, and the setters write settings and notify the same
 * listener. releaseInstance unregisters the receiver and clears the singleton, so the next
 * getInstance call builds a fresh object.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

public class VibrationUtil {
    final static String logTag = "HTCCare_" + VibrationUtil.class.getSimpleName();
    public static final int RINGER_MODE_SILENT = AudioManager.RINGER_MODE_SILENT;
    public static final int RINGER_MODE_VIBRATE = AudioManager.RINGER_MODE_VIBRATE;
    public static final int RINGER_MODE_NORMAL = AudioManager.RINGER_MODE_NORMAL;
    /**
     * Process-wide singleton, created by getInstance and cleared by releaseInstance.
     */
    private static VibrationUtil instance = null;
    private Context context = null;
    /**
     * Written by VibrationReceiver on each ringer broadcast; since it is static, it keeps its
     * value across releaseInstance.
     */
    static int lastRingerMode = AudioManager.RINGER_MODE_NORMAL; // default normal
    /**
     * Set once by initVibrationUtil and read by VibrationReceiver, which checks it for null.
     */
    IVibrationUtilListener listener = null;
    /**
     * Guards unregisterReceiver so it never unregisters a receiver that was not registered.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = null;
    private IntentFilter intentFilter = null;
    private AudioManager audioManager = null;
    private boolean vibrateOnTouch = false;
    boolean dndEnabled = false;
    private boolean vibrate = false;
    private boolean vibrateKeyboard = false;

    private VibrationUtil(Context context) {
        // The null checks always pass on a new object, so the first context passed to getInstance
        // is the one kept.
        if (null == this.context)
            this.context = context;
        if (null == audioManager) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public boolean getVibrationState() {
        // Any non-zero setting value counts as on, and a missing setting reads as 0, which is off.
        int n = Settings.System.getInt(context.getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, 0);
        return n != 0;
    }

    public boolean getVibrateOnTouchState() {
        int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        // Only exactly 1 counts as on, unlike getVibrationState, where any non-zero value does; a
        // value of 2 reads as off here.
        if (value == 1)
            return true;
        else
            return false;
    }

    public boolean getVibrateKeyboardState() {
        // Reads a vendor keyboard setting; only 1 counts as on, and a missing key reads as off.
        int value = Settings.System.getInt(context.getContentResolver(),
                "htc.ime.isVibrateOn", 0);
        return value == 1;
    }

    public boolean getCurrentDnDState() {
        // Reads a vendor do-not-disturb setting; only 1 counts as on, and a missing key reads as
        // off.
        int value = Settings.System.getInt(context.getContentResolver(),
                "htc_dnd_feature_enabled", 0);
        if (value == 1)
            return true;
        else
            return false;
    }

    private void registerReceiver() {
        // With no receiver present, the filter is cleared instead, so the next initVibrationUtil
        // call builds it again.
        if (null != receiver) {
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
            Log.d(logTag, "registerReceiver()> receiver registered!!");
        } else
            intentFilter = null;
    }

    private void unregisterReceiver() {
        // Does nothing unless a receiver is registered, so repeat calls are harmless; the receiver
        // reference is dropped afterwards.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiver = null;
            Log.d(logTag, "unregisterReceiver()> receiver unregistered!!");
            receiverRegistered = false;
        }
    }

    // ====================================================== //
    // Init / release //
    // ====================================================== //
    public static VibrationUtil getInstance(Context context) {
        // The singleton is created on first use; later calls ignore their context argument and
        // return the existing object.
        if (null == instance) {
            instance = new VibrationUtil(context);
        }
        return instance;
    }

    public void releaseInstance() {
        // The context and the cached states stay on this object, and lastRingerMode, being static,
        // keeps its value.
        unregisterReceiver();
        intentFilter = null;
        listener = null;
        instance = null;
        audioManager = null;
    }

    public void initVibrationUtil(IVibrationUtilListener listener) {
        // The filter is built once per instance and listens only for ringer-mode changes.
        if (null == intentFilter) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        }

        // A listener that is already set is kept, so a different one passed here is ignored until
        // releaseInstance clears it.
        if (null == this.listener)
            this.listener = listener;

        // Any earlier receiver is unregistered before a new one is made, so repeated init calls do
        // not stack registrations.
        unregisterReceiver();
        receiver = new VibrationReceiver(this);
        registerReceiver();

        // Each state is read from settings, cached and reported in turn; the listener is called
        // without a null check, so the first init needs a non-null listener.
        vibrate = getVibrationState();
        this.listener.onVibrateChanged(vibrate);

        vibrateOnTouch = getVibrateOnTouchState();
        this.listener.onVibrateOnTouchChanged(vibrateOnTouch);

        dndEnabled = getCurrentDnDState();
        this.listener.onDnDChanged(dndEnabled);

        vibrateKeyboard = getVibrateKeyboardState();
        this.listener.onVibrateKeyboardChanged(vibrateKeyboard);


    }

    // ====================================================== //
    // Utilities functions //
    // ====================================================== //
    public void setSoundProfile(int mode) {
        // mode should be one of the RINGER_MODE_ constants above; audioManager is null after
        // releaseInstance.
        audioManager.setRingerMode(mode);
    }

    public int getSoundProfile() {
        return audioManager.getRingerMode();
    }

    public boolean isVibrate() {
        // Returns the value cached at init or by the last setVibrateOnState call, not a fresh
        // settings read.
        return vibrate;
    }

    public void setVibrateOnState(boolean state) {

        // Writes 1 or 0, which needs the permission to write system settings, then caches the
        // value and reports it to the listener without a null check.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, (state ? 1 : 0));

        vibrate = state;

        listener.onVibrateChanged(vibrate);
    }

    public boolean isVibrateOnTouch() {
        return vibrateOnTouch;
    }

    public void setVibrateOnTouchState(boolean state) {

        // Writes 1 or 0 to the haptic feedback setting, then caches the value and reports it to
        // the listener without a null check.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, (state ? 1 : 0));

        vibrateOnTouch = state;

        listener.onVibrateOnTouchChanged(vibrateOnTouch);
    }

    public boolean isVibrateKeyboard() {
        // The value cached by initVibrationUtil.
        return vibrateKeyboard;
    }

    public boolean isDnDEnabled() {
        // Cached at init and refreshed by VibrationReceiver on each ringer-mode change.
        return dndEnabled;
    }

    public void setVibrateKeyboardState(boolean state) {

        // The listener is told only when HtcUtil reports the keyboard intent as sent, and only if
        // a listener is set.
        if (HtcUtil.sendKeyboardIntent(context, state) && listener != null) {
            listener.onVibrateKeyboardChanged(state);
        }

    }

    /** Interface used to communicate to the listener. */
    public interface IVibrationUtilListener {

        /** Notification of updated ringer mode. */
        public void onProfileChanged(int mode);

        /** Notification of updated vibrate-when-ringing state. */
        public void onVibrateChanged(boolean updated);

        /** Notification of updated VibrateOnTouch. */
        public void onVibrateOnTouchChanged(final boolean updated);

        /** Notification of updated DnD. */
        public void onDnDChanged(boolean updated);

        /** Notification of updated VibrateKeyboard. */
        public void onVibrateKeyboardChanged(boolean updated);
    }

}
