/*
 * Calls setBacklightBrightness(int) on a given PowerManager by reflection, through a Class object
 * that initClass caches in a static field.
 */
package com.htc.guide.util.reflect;

import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectPowerManager {
    
    private static Class<?> powerManagerClass = null;

    private static void initClass() {
        try {
            if (powerManagerClass == null)
                powerManagerClass = Class
                  .forName("android.os.PowerManager");
        } catch (Exception e) {
            Log.e("ReflectPowerManager",
                  "can not create HtcWrapPowerManager instance", e);
        }
    }

    /**
     * The value is passed through unchanged, with no range check. When the method is absent or
     * throws, the failure is only logged and nothing else happens.
     */
    public static void setBacklightBrightness(PowerManager pm, int brightness) {

        initClass();
        try {
            Method method = powerManagerClass.getDeclaredMethod(
                    "setBacklightBrightness", new Class[] { int.class });
            method.invoke(pm, brightness);

        } catch (Exception e) {
            Log.d("ReflectPowerManager",
                  "setBacklightBrightness() Reflection Exception!", e);
        }
    }
}
