// Stand-in for the hidden key lists of android.provider.Settings that HtcWrapSettings names as
// Settings.* (VOLUME_SETTINGS, SETTINGS_TO_BACKUP). Each list is read from the platform by
// reflection; a platform that has no such list gives an empty one.
package com.htc.lib1.settings.provider;

import android.util.Log;

final class Settings {

    private static String[] platformKeys(String table, String field) {
        try {
            Object keys = Class.forName("android.provider.Settings$" + table).getField(field).get(null);
            if (keys instanceof String[]) {
                return (String[]) keys;
            }
        } catch (ReflectiveOperationException e) {
            Log.d("HtcWrapSettings", "no platform " + table + "." + field + ": " + e);
        }
        return new String[0];
    }

    static final class System {
        static final String[] VOLUME_SETTINGS = platformKeys("System", "VOLUME_SETTINGS");
        static final String[] SETTINGS_TO_BACKUP = platformKeys("System", "SETTINGS_TO_BACKUP");
    }

    static final class Global {
        static final String[] SETTINGS_TO_BACKUP = platformKeys("Global", "SETTINGS_TO_BACKUP");
    }

    static final class Secure {
        static final String[] SETTINGS_TO_BACKUP = platformKeys("Secure", "SETTINGS_TO_BACKUP");
    }
}
