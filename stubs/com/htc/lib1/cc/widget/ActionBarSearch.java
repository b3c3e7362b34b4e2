// Stand-in for the common-controls action bar search box: a text field with a clear button.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarSearch extends LinearLayout {
    private final AutoCompleteTextView textView;
    private final TextView clearIcon;

    public ActionBarSearch(Context context) {
        this(context, null);
    }

    public ActionBarSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new AutoCompleteTextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setHintTextColor(0xFFBBBBBB);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearIcon = new TextView(context);
        clearIcon.setText("Clear");
        clearIcon.setTextColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        clearIcon.setPadding(padding, padding, padding, padding);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(null);
            }
        });
        clearIcon.setVisibility(GONE);
        addView(clearIcon);
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return textView;
    }

    public void setClearIconVisibility(int visibility) {
        clearIcon.setVisibility(visibility);
    }
}
