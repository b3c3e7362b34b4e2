// Stand-in for the vendor font scale support: the vendor font scale is the system font size
// setting, applied to the context's resources.
package com.htc.lib2.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

public class HtcWrapConfiguration {

    public static void applyHtcFontscale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        float scale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE,
                config.fontScale);
        if (scale != config.fontScale) {
            Configuration updated = new Configuration(config);
            updated.fontScale = scale;
            res.updateConfiguration(updated, res.getDisplayMetrics());
        }
    }

    /** True when the font size setting differs from the given scale (the one applied before). */
    public static boolean checkHtcFontscaleChanged(Context context, float fontScale) {
        return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE,
                context.getResources().getConfiguration().fontScale) != fontScale;
    }
}
