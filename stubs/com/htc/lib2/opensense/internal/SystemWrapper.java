// Stand-in for the vendor system wrapper: system properties read through the platform's hidden
// android.os.SystemProperties by reflection, with the caller's default when that fails.
package com.htc.lib2.opensense.internal;

import java.lang.reflect.Method;

public class SystemWrapper {

    public static class SystemProperties {

        private static Object call(String name, Class<?> type, String key, Object def) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getMethod(name, String.class, type);
                return m.invoke(null, key, def);
            } catch (Exception e) {
                return def;
            } catch (LinkageError e) {
                return def;
            }
        }

        public static String get(String key, String def) {
            return (String) call("get", String.class, key, def);
        }

        public static boolean getBoolean(String key, boolean def) {
            return (Boolean) call("getBoolean", boolean.class, key, def);
        }

        public static int getInt(String key, int def) {
            return (Integer) call("getInt", int.class, key, def);
        }
    }
}
