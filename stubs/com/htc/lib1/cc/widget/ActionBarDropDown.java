// Stand-in for the common-controls action bar drop-down title: the title line of the bar.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarDropDown extends LinearLayout {
    private final TextView primary;

    public ActionBarDropDown(Context context) {
        this(context, null);
    }

    public ActionBarDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        primary = new TextView(context);
        primary.setTextAppearance(android.R.style.TextAppearance_Medium);
        primary.setTextColor(Color.WHITE);
        primary.setSingleLine(true);
        primary.setEllipsize(TextUtils.TruncateAt.END);
        addView(primary);
    }

    public void setPrimaryText(int resId) {
        primary.setText(resId);
    }

    public void setPrimaryVisibility(int visibility) {
        primary.setVisibility(visibility);
    }
}
