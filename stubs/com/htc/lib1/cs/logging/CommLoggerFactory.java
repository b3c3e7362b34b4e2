// Stand-in for the HTC account SDK's logger factory: makes an HtcLogger tagged with the class name.
package com.htc.lib1.cs.logging;

public class CommLoggerFactory {
    private final Class<?> clazz;

    public CommLoggerFactory(Class<?> clazz) {
        this.clazz = clazz;
    }

    public HtcLogger create() {
        return new HtcLogger(clazz.getSimpleName());
    }
}
