// Stand-in for HTC's public settings holder: the System/Global/Secure bases HtcWrapSettings extends.
package com.htc.lib1.settings.provider;

public class HtcPublicSettings {

    public static class System {
        /** Key prefixes of the two extra volume key sets (profile 1 and profile 2). */
        public static final String[] VOLUME_KEY_PREFIXES = { "profile1_", "profile2_" };
    }

    public static class Global {
    }

    public static class Secure {
    }
}
