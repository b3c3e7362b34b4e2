// Stand-in for the AOSP setup wizard library's navigation bar: a row with back, more and next
// buttons; back and next report to a NavigationBarListener.
package com.android.setupwizardlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.setupwizardlib.R;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

    public interface NavigationBarListener {
        void onNavigateBack();

        void onNavigateNext();
    }

    private final Button backButton;
    private final Button nextButton;
    private final Button moreButton;
    private NavigationBarListener listener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int sides = getResources().getDimensionPixelSize(R.dimen.suw_navbar_padding_sides);
        setPadding(sides, getPaddingTop(), sides, getPaddingBottom());
        backButton = addButton(context, R.id.suw_navbar_back, R.string.suw_back_button_label);
        View spacer = new View(context);
        addView(spacer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        moreButton = addButton(context, R.id.suw_navbar_more, R.string.suw_more_button_label);
        nextButton = addButton(context, R.id.suw_navbar_next, R.string.suw_next_button_label);
    }

    private Button addButton(Context context, int id, int text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public Button getBackButton() {
        return backButton;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public Button getMoreButton() {
        return moreButton;
    }

    public void setNavigationBarListener(NavigationBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view == backButton) {
            listener.onNavigateBack();
        } else if (view == nextButton) {
            listener.onNavigateNext();
        }
    }
}
