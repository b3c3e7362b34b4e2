// Stand-in for the device customization manager: the values come from a plain .properties file
// named by the JVM system property "htc.customization.file" (keys "<readerName>/<key>").
package com.htc.lib0.customization;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class HtcWrapCustomizationManager {

    private static final String FILE_PROPERTY = "htc.customization.file";

    /**
     * Returns a reader over the values under "name/". With no file (property unset or file
     * missing) the reader holds no values, so every read gives the caller's default.
     */
    public HtcWrapCustomizationReader getCustomizationReader(String name, int type, boolean isFromCache) {
        return new HtcWrapCustomizationReader(name, loadValues());
    }

    private static Properties loadValues() {
        Properties values = new Properties();
        String path = System.getProperty(FILE_PROPERTY);
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
        return values;
    }
}
