// Stand-in for a device customization reader: looks up "<readerName>/<key>" in the values the
// manager loaded; a missing or unparsable value gives the caller's default.
package com.htc.lib0.customization;

import java.util.Properties;

public class HtcWrapCustomizationReader {

    private final String name;
    private final Properties values;

    HtcWrapCustomizationReader(String name, Properties values) {
        this.name = name;
        this.values = values;
    }

    private String lookup(String key) {
        String value = values.getProperty(name + "/" + key);
        return value != null ? value.trim() : null;
    }

    public int readInteger(String key, int defaultValue) {
        String value = lookup(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        String value = lookup(key);
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public String readString(String key, String defaultValue) {
        String value = values.getProperty(name + "/" + key);
        return value != null ? value : defaultValue;
    }
}
