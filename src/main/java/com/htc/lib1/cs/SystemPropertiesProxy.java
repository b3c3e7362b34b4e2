package com.htc.lib1.cs;

import android.content.Context;

import com.htc.lib1.cs.logging.CommLoggerFactory;
import com.htc.lib1.cs.logging.HtcLogger;

import java.lang.reflect.Method;

/**
 * Gets system properties by using reflection on {@code android.os.SystemProperties}.
 */
public class SystemPropertiesProxy {
    /**
     * Shared by every lookup in this class; each call logs its key and result through it.
     */
    private static HtcLogger logger = new CommLoggerFactory(SystemPropertiesProxy.class).create();

    /**
     * Get the value for the given key.
     * @param context The context.
     * @param key The key to lookup.
     * @return An empty string if the key isn't found.
     */
    public static String get(Context context, String key) {
        
        // Stays empty when reflection fails. The error is logged, not thrown, so callers cannot
        // tell a failed lookup from an unset key.
        String result = "";
        
        Class<?> pmRflct = null;
        try {
            pmRflct = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method mthdRflct = null;
            mthdRflct = pmRflct.getMethod("get", String.class);
            // The method is static, so the receiver passed to invoke is ignored. A null key makes
            // the String copy throw NullPointerException, which is logged and leaves the empty
            // result.
            result = (String) mthdRflct.invoke(pmRflct, new String(key));
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException thrown by invoke itself reaches the caller. Exceptions
            // thrown inside the property method arrive wrapped in InvocationTargetException and
            // are only logged.
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        logger.debugS(key, "=", result);
        return result;
    }

    /**
     * Get the value for the given key.
     * @param context The context.
     * @param key The key to lookup.
     * @param defaultValue The value which is returned while the key lookup can't get any value.
     * @return The default value if the key isn't found.
     */
    public static String get(Context context, String key, String defaultValue) {
        
        // A null defaultValue makes the copy below throw NullPointerException, so null comes back
        // without a lookup.
        String result = defaultValue;

        Class<?> pmRflct = null;
        try {
            pmRflct = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method mthdRflct = null;
            mthdRflct = pmRflct.getMethod("get", String.class, String.class);
            result = (String) mthdRflct.invoke(pmRflct, new String(key), new String(defaultValue));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        logger.debugS(key, "=", result);
        return result;
    }

    /**
     * Get the value for the given key.
     * @param context The context.
     * @param key The key to lookup.
     * @param defaultValue The value which is returned while the key lookup can't get any value.
     * @return The default value if the key isn't found.
     */
    public static Integer getInt(Context context, String key, int defaultValue) {
        
        Integer result = defaultValue;
        
        Class<?> pmRflct = null;
        try {
            pmRflct = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method mthdRflct = null;
            mthdRflct = pmRflct.getMethod("getInt", String.class, int.class);
            // The int default is boxed for invoke, and the boxed return value is cast back to
            // Integer.
            result = (Integer) mthdRflct.invoke(pmRflct, new String(key), defaultValue);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        logger.debugS(key, "=", result);
        return result;
    }

    /**
     * Get the value for the given key.
     * @param context The context.
     * @param key The key to lookup.
     * @param defaultValue The value which is returned while the key lookup can't get any value.
     * @return The default value if the key isn't found.
     */
    public static Long getLong(Context context, String key, long defaultValue) {
        
        Long result = defaultValue;
        
        Class<?> pmRflct = null;
        try {
            pmRflct = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method mthdRflct = null;
            mthdRflct = pmRflct.getMethod("getLong", String.class, long.class);
            result = (Long) mthdRflct.invoke(pmRflct, new String(key), defaultValue);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        logger.debugS(key, "=", result);
        return result;
    }
    
    /**
     * Get the value for the given key.
     * @param context The context.
     * @param key The key to lookup.
     * @param defaultValue The value which is returned while the key lookup can't get any value.
     * @return The default value if the key isn't found.
     */
    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        
        Boolean result = defaultValue;
        
        Class<?> pmRflct = null;
        try {
            pmRflct = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method mthdRflct = null;
            mthdRflct = pmRflct.getMethod("getBoolean", String.class, boolean.class);
            result = (Boolean) mthdRflct.invoke(pmRflct, new String(key), defaultValue);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        logger.debugS(key, "=", result);
        return result;
    }
}
