/*
 * Reads the mobile-data setting from a ConnectivityManager by invoking its getMobileDataEnabled
 * method by name, through a Class that initClass caches in a static field before each lookup.
 */
package com.htc.guide.util.reflect;

import android.net.ConnectivityManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectConnectivityManager {

    private static Class<?> connectivityManagerClass = null;

    private static void initClass() {
        try {
            if (connectivityManagerClass == null)
                connectivityManagerClass = Class
                        .forName("android.net.ConnectivityManager");
        } catch (Exception e) {
            Log.e("ReflectConnectivityManager",
                    "can not create Connectivity instance");
        }
    }

    /**
     * Returns false whenever the lookup or the call fails, so false means either off or unknown. A
     * null Boolean result also fails to unbox and lands in the catch.
     */
    public static boolean getMobileDataEnabled(ConnectivityManager cm) {
        boolean result = false;

        initClass();
        try {
            Method method = connectivityManagerClass
                    .getDeclaredMethod("getMobileDataEnabled");
            Object obj = method.invoke(cm);
            result = (Boolean) obj;
        } catch (Exception e) {
            Log.d("ReflectConnectivityManager",
                    "getMobileDataEnabled() Reflection Exception!!!return false", e);
            
            result = false;
        }

        return result;
    }
}
