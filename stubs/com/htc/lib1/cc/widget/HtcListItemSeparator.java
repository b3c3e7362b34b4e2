// Stand-in for the common-controls list section header: a bar with a text at the start and
// further texts towards the end.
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
    private final TextView[] texts = new TextView[3];

    public HtcListItemSeparator(Context context) {
        this(context, null);
    }

    public HtcListItemSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPaddingRelative(padding, padding / 4, padding, padding / 4);
        setBackgroundColor(HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_multiply_color));
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(context);
            texts[i] = text;
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextAppearance(android.R.style.TextAppearance_Small);
            text.setTextColor(Color.WHITE);
            text.setGravity(i == 0 ? Gravity.START : Gravity.END);
            addView(text, new LayoutParams(i == 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, i == 0 ? 1 : 0));
        }
    }

    /** index 0 is the text at the start, 1 and 2 the ones towards the end. */
    public void setText(int index, String value) {
        if (index >= 0 && index < texts.length) {
            texts[index].setText(value);
        }
    }
}
