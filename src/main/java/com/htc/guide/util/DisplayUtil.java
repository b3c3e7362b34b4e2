/*
 * Keeps one shared instance that reads and writes the system auto-rotate setting
 * (ACCELEROMETER_ROTATION) and pushes each freshly read value to a single registered listener.
 * initDisplayUtil stores the listener and must run before setAutoRotateEnabled, because both
 * methods call it. The cached flag is always re-read from Settings after a write rather than taken
 * from the argument.
 */
package com.htc.guide.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Used for display related accessing such as changing landscape configuration...etc.
 */
public class DisplayUtil {
    private static final String TAG = "HTCCare_" + DisplayUtil.class.getSimpleName();

    // Settings key for the custom orientation override.
    private static final String ING_SYSTEM_LAUNCHER_LANDSCAPE_DISABLED_OVERRIDE = "custom_orientation";
    // Value written to the custom orientation override when auto rotation is enabled.
    private static final int ING_SYSTEM_LAUNCHER_LANDSCAPE_DISABLED = -1;

    private static DisplayUtil instance = null;
    private Context context = null;
    private boolean autoRotateEnabled = false;
    private IDisplayUtilListener listener = null;
    
    
    private DisplayUtil(Context context) {
        // In a newly built object context is still null, so the passed context is always stored.
        if(this.context == null){
            this.context = context;
        }
    }
    
    public boolean getAutoRotationStatus() {
        int accelerometerRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Any stored value other than 1, including the default 0 when the key is absent, reads as
        // disabled.
        return (accelerometerRotation == 1) ? true : false;
    }    
    
    public static DisplayUtil getInstance(Context context) {
        if(instance == null){
            instance = new DisplayUtil(context);
        }
        return instance;
    }

    public void releaseInstance() {
        listener = null;
        instance = null;
    }
      
    public interface IDisplayUtilListener {
        abstract void onAutoRotationChanged(boolean flag);
    }   
        
    public void initDisplayUtil(IDisplayUtilListener listener){
        // A listener is kept only if none is set yet, so a second call keeps notifying the first
        // listener until releaseInstance clears it.
        if(this.listener == null){
            this.listener = listener;
        }
        autoRotateEnabled = getAutoRotationStatus();
        this.listener.onAutoRotationChanged(autoRotateEnabled);
    }
    
    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }
    
    public void setAutoRotateEnabled(boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled?1:0);
        // After enabling auto rotation, reset the custom orientation override.
        if(enabled) {
            Settings.System.putInt(context.getContentResolver(), ING_SYSTEM_LAUNCHER_LANDSCAPE_DISABLED_OVERRIDE, ING_SYSTEM_LAUNCHER_LANDSCAPE_DISABLED);
        }
        // The flag is read back from Settings instead of copied from enabled, so the listener
        // hears the value Settings actually holds after the write.
        autoRotateEnabled = getAutoRotationStatus();
        listener.onAutoRotationChanged(autoRotateEnabled);
    }
}
