// Stand-in for the common-controls tint helper: tints a check box with the theme colour.
package com.htc.lib1.cc.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CheckBox;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.HtcCommonUtil;

public class HtcTintManager {
    private final Context context;

    private HtcTintManager(Context context) {
        this.context = context;
    }

    public static HtcTintManager get(Context context) {
        return new HtcTintManager(context);
    }

    public void tintThemeColor(CheckBox checkBox) {
        int color = HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_category_color);
        checkBox.setButtonTintList(ColorStateList.valueOf(color));
    }
}
