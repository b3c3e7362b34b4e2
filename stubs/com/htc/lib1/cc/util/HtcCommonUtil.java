// Stand-in for the common-controls theme helper: theme colours are read from the app theme
// (ThemeColor attributes of HtcDeviceDefault), textures are plain colour drawables, and theme
// change observers are kept per change type.
package com.htc.lib1.cc.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.htc.lib1.cc.R;
import com.htc.lib1.theme.ThemeFileUtil;

import java.util.ArrayList;
import java.util.List;

public class HtcCommonUtil {
    /** Shown when the theme has no value for the asked colour. */
    private static final int FALLBACK_COLOR = 0xFF3C3C3C;

    private static final SparseArray<List<ThemeChangeObserver>> observers = new SparseArray<List<ThemeChangeObserver>>();

    public interface ThemeChangeObserver {
        void onThemeChange(int type);
    }

    /**
     * Lays the common theme under the context's own theme, so a context without it (a receiver's
     * wrapper, say) can still resolve the theme colours. Attributes the theme sets stay as they are.
     */
    public static void initTheme(Context context, int category) {
        context.getTheme().applyStyle(R.style.HtcDeviceDefault, false);
    }

    /**
     * The theme files are the app's own resources, ready at once, so there is no file task whose
     * end would be reported to the callback.
     */
    public static void initTheme(Context context, int category, ThemeFileUtil.FileCallback callback) {
        initTheme(context, category);
    }

    /** index is an entry of R.styleable.ThemeColor. */
    public static int getCommonThemeColor(Context context, int index) {
        TypedArray a = context.obtainStyledAttributes(R.styleable.ThemeColor);
        try {
            if (index < 0 || index >= a.length()) {
                return FALLBACK_COLOR;
            }
            return a.getColor(index, FALLBACK_COLOR);
        } finally {
            a.recycle();
        }
    }

    /** Every texture is the theme's plain bar colour. */
    public static Drawable getCommonThemeTexture(Context context, int index) {
        return new ColorDrawable(getCommonThemeColor(context, R.styleable.ThemeColor_multiply_color));
    }

    public static void registerThemeChangeObserver(Context context, int type, ThemeChangeObserver observer) {
        synchronized (observers) {
            List<ThemeChangeObserver> list = observers.get(type);
            if (list == null) {
                list = new ArrayList<ThemeChangeObserver>();
                observers.put(type, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public static void unregisterThemeChangeObserver(int type, ThemeChangeObserver observer) {
        synchronized (observers) {
            List<ThemeChangeObserver> list = observers.get(type);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /** Tells every observer registered for this type. */
    public static void notifyChange(Context context, int type) {
        List<ThemeChangeObserver> copy;
        synchronized (observers) {
            List<ThemeChangeObserver> list = observers.get(type);
            if (list == null) {
                return;
            }
            copy = new ArrayList<ThemeChangeObserver>(list);
        }
        for (ThemeChangeObserver observer : copy) {
            observer.onThemeChange(type);
        }
    }

    /**
     * The common resources are the app's own, which the system already updates on a
     * configuration change, so nothing is left to do here.
     */
    public static void updateCommonResConfiguration(Context context) {
    }
}
