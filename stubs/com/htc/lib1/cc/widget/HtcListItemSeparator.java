// Stand-in for the common-controls list section header: a bar with a text at the start.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.HtcCommonUtil;

public class HtcListItemSeparator extends LinearLayout {
    private final TextView text;

    public HtcListItemSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPaddingRelative(padding, padding / 4, padding, padding / 4);
        setBackgroundColor(HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_multiply_color));
        text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextAppearance(android.R.style.TextAppearance_Small);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** index 0 is the text at the start, the only one this bar has. */
    public void setText(int index, String value) {
        if (index == 0) {
            text.setText(value);
        }
    }
}
