// Stand-in for the common-controls action bar title: a primary line and an optional secondary
// line.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarText extends LinearLayout {
    private final TextView primary;
    private final TextView secondary;

    public ActionBarText(Context context) {
        this(context, null);
    }

    public ActionBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        primary = new TextView(context);
        primary.setTextAppearance(android.R.style.TextAppearance_Medium);
        primary.setTextColor(Color.WHITE);
        primary.setSingleLine(true);
        primary.setEllipsize(TextUtils.TruncateAt.END);
        addView(primary);
        secondary = new TextView(context);
        secondary.setTextAppearance(android.R.style.TextAppearance_Small);
        secondary.setTextColor(0xFFDDDDDD);
        secondary.setSingleLine(true);
        secondary.setEllipsize(TextUtils.TruncateAt.END);
        secondary.setVisibility(GONE);
        addView(secondary);
    }

    public void setPrimaryText(String text) {
        primary.setText(text);
    }

    public void setSecondaryText(String text) {
        secondary.setText(text);
        secondary.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
