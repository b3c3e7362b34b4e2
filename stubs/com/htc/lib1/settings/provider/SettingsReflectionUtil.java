// Stand-in for HTC's settings reflection helper: calls a static method of a class found by name.
// A missing class or method, or a failure inside it, is logged and gives null.
package com.htc.lib1.settings.provider;

import android.util.Log;

import java.lang.reflect.Method;

class SettingsReflectionUtil {

    static Object invokeMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            Log.w("HtcWrapSettings", className + "." + methodName + " failed: " + e);
            return null;
        }
    }
}
