// Stand-in for the common-controls single-line text component of a list row.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItemSingleText extends LinearLayout {
    private final TextView text;

    public HtcListItemSingleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextAppearance(android.R.style.TextAppearance_Medium);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setText(String value) {
        text.setText(value);
    }
}
