/*
 * Saves the current screen brightness and brightness mode, switches the screen to manual mode, and
 * then sets dimmed, full or saved levels through ReflectPowerManager. releaseInstance writes the
 * saved level and mode back. initBackLightUtil must run before any restore, because the saved
 * values live in static fields that start at 0.
 */
package com.htc.guide.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.htc.guide.util.reflect.ReflectPowerManager;

public class BackLightUtil{
    private static BackLightUtil instance = null;
    private Context context = null;
    private PowerManager powerManager = null;    
    /**
     * Static, so the saved values outlive releaseInstance and carry over to the next instance.
     */
    private static int oldBrightness;
    private static int oldAutomaticMode;
    private BackLightUtil(Context cxt){
        if(context == null)
            this.context = cxt;
        if(powerManager == null){
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            powerManager = pm;
        }
    }
    
    public static BackLightUtil getInstance(Context cxt){
        if(instance == null)
        {
            instance = new BackLightUtil(cxt);
        }
        return instance;
    }
    
    /**
     * If a setting can't be read, brightness falls back to 255 and the mode to manual. Manual mode
     * is forced afterwards so automatic brightness does not override the levels set here.
     */
    public void initBackLightUtil(){ 
        ContentResolver resolver = context.getContentResolver();
        try{
            oldBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        }catch (Exception e) {
            oldBrightness = 255;
            Log.d("BackLightUtil", " initBackLinght() exception, set mOldBrightness to maximum!" , e);
        }
        try{
            oldAutomaticMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
        }catch (Exception e) {
            oldAutomaticMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
            Log.d("BackLightUtil", " initBackLinght() exception, set mOldAutomatic to 0!" , e);
        }
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);     
    }
    
    public void releaseInstance(){   
        restoreOriginalBrightness();
        powerManager = null;
        instance = null;
    }
    
    public void setBackLightOff(){
        setBrightnessPercent(10);
    }
    
    public void setBackLightNormal(){
        // The saved setting value is a raw brightness, so it is written unscaled.
        ReflectPowerManager.setBacklightBrightness(powerManager, oldBrightness);
    }
    
    public void setBackLightOn(){
        setBrightnessPercent(100);
    }
    
    /**
     * Scales the percent against a ceiling of 0xeb (235). For example, 10 gives 0.1 * 235 = 23.5,
     * truncated to 23, and 100 gives 235. The input is not clamped.
     */
    private void setBrightnessPercent(int percent){
        int maxBrightness = 0xeb;
        int brightness = (int)((percent * 0.01) * maxBrightness);
        ReflectPowerManager.setBacklightBrightness(powerManager, brightness);
    }
     /**
      * The brightness is written back first, so a failed mode write is only logged and does not
      * undo the restored level.
      */
     private void restoreOriginalBrightness() {
        ReflectPowerManager.setBacklightBrightness(powerManager, oldBrightness);
        //Restore original automatic mode
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, oldAutomaticMode);
        } catch (Exception e) {
            Log.d("BackLightUtil", "setToOriginalBrightness() exception", e);
        }
    }
}
