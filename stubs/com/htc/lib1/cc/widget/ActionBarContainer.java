// Stand-in for the common-controls action bar content: a back-up button, then start, centre and
// end areas for the views put in, and over them an updating bar that shows a pull-to-update
// progress (state 1), an update running (2) or a check running (3), each with its own text.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActionBarContainer extends FrameLayout {
    private final TextView backUp;
    private final LinearLayout startArea;
    private final LinearLayout centerArea;
    private final LinearLayout endArea;
    private final LinearLayout updatingView;
    private final TextView updatingText;
    private final ProgressBar rotationBar;
    private final ProgressBar busyBar;
    private final String[] updatingTexts = new String[4];
    private int updatingState;
    private int rotationMax = 100;

    public ActionBarContainer(Context context) {
        this(context, null);
    }

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backUp = new TextView(context);
        backUp.setText("Back");
        backUp.setTextColor(Color.WHITE);
        backUp.setGravity(Gravity.CENTER);
        backUp.setPadding(padding, 0, padding, 0);
        backUp.setClickable(true);
        backUp.setVisibility(GONE);
        row.addView(backUp, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        startArea = area(context);
        row.addView(startArea, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        centerArea = area(context);
        centerArea.setPadding(padding, 0, padding, 0);
        row.addView(centerArea, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        endArea = area(context);
        row.addView(endArea, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        updatingView = new LinearLayout(context);
        updatingView.setOrientation(LinearLayout.VERTICAL);
        updatingView.setGravity(Gravity.CENTER_VERTICAL);
        updatingView.setPadding(padding * 2, 0, padding * 2, 0);
        updatingView.setBackgroundColor(0xFF2B2B2B);
        updatingView.setClickable(true);
        updatingText = new TextView(context);
        updatingText.setTextColor(Color.WHITE);
        updatingText.setSingleLine(true);
        updatingView.addView(updatingText);
        rotationBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        updatingView.addView(rotationBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        busyBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        busyBar.setIndeterminate(true);
        updatingView.addView(busyBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(updatingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setUpdatingState(0);
    }

    private static LinearLayout area(Context context) {
        LinearLayout area = new LinearLayout(context);
        area.setOrientation(LinearLayout.HORIZONTAL);
        area.setGravity(Gravity.CENTER_VERTICAL);
        return area;
    }

    /** The items of the start and end areas light up when pressed, and less when focused. */
    private static void addTo(LinearLayout area, View view) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0x66FFFFFF));
        states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(0x33FFFFFF));
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(states);
        area.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addStartView(View view) {
        addTo(startArea, view);
    }

    public void addCenterView(View view) {
        centerArea.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addEndView(View view) {
        addTo(endArea, view);
    }

    public void setBackUpEnabled(boolean enabled) {
        backUp.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setBackUpOnClickListener(View.OnClickListener listener) {
        backUp.setOnClickListener(listener);
    }

    public int getUpdatingState() {
        return updatingState;
    }

    /** 0 shows the bar's own views; 1, 2 and 3 show the updating bar with that state's text. */
    public void setUpdatingState(int state) {
        updatingState = state;
        updatingView.setVisibility(state == 0 ? GONE : VISIBLE);
        rotationBar.setVisibility(state == 1 ? VISIBLE : GONE);
        busyBar.setVisibility(state == 2 || state == 3 ? VISIBLE : GONE);
        updatingText.setText(state >= 0 && state < updatingTexts.length ? updatingTexts[state] : null);
    }

    public void setUpdatingViewText(int state, String text) {
        if (state >= 0 && state < updatingTexts.length) {
            updatingTexts[state] = text;
            if (state == updatingState) {
                updatingText.setText(text);
            }
        }
    }

    public void setUpdatingViewText(int state, int resId) {
        setUpdatingViewText(state, getResources().getString(resId));
    }

    public int getRotationMax() {
        return rotationMax;
    }

    public void setRotationMax(int max) {
        rotationMax = max;
        rotationBar.setMax(max);
    }

    /** Pulling while nothing runs shows the pull progress (state 1). */
    public void setRotationProgress(int progress) {
        if (progress > 0 && updatingState == 0) {
            setUpdatingState(1);
        }
        rotationBar.setProgress(progress);
    }
}
