package com.htc.lib1.cs.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * SDK internal utility methods to ensure that using the class loader of SDK when unmarshalling Bundle data.
 * <p>
 * {@hide}
 */
public class ClassLoaderUtils {
    /**
     * @hide
     */
    public static void ensureWithAppClassLoader(Bundle bundle) {
        // Only fills in a loader when none is set, so a loader the caller already chose is kept.
        if (bundle.getClassLoader() == null) {
            bundle.setClassLoader(ClassLoaderUtils.class.getClassLoader());
        }

        // Nested bundles and intents get the SDK class loader as well.
        for (String key : bundle.keySet()) {
            // keySet and get unparcel the bundle, which is why the loader is set above first.
            Object value = bundle.get(key);

            if (value instanceof Bundle) {
                ensureWithAppClassLoader((Bundle)value);
            } else if (value instanceof Intent) {
                ensureWithAppClassLoader((Intent)value);
            }
        }
    }

    /**
     * @hide
     */
    public static void ensureWithAppClassLoader(Intent intent) {
        // Intents always get the SDK loader, even if one was already set.
        intent.setExtrasClassLoader(ClassLoaderUtils.class.getClassLoader());

        if (intent.getExtras() != null) {
            ensureWithAppClassLoader(intent.getExtras());
        }
    }
}
