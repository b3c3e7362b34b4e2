/*
 * Static pass-through that reads system properties as string, boolean or int through
 * SystemWrapper.SystemProperties, each with a caller-supplied default.
 */
package com.htc.guide.util;

import com.htc.lib2.opensense.internal.SystemWrapper;

public class HtcSystemProperties {
	public static String get(String key, String def) {
		return SystemWrapper.SystemProperties.get(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return SystemWrapper.SystemProperties.getBoolean(key, def);
	}
	
	public static int getInt(String key, int def) {
		return SystemWrapper.SystemProperties.getInt(key, def);
	}
}
