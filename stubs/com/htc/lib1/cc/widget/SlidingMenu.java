// Stand-in for the common-controls sliding menu: a side drawer behind the activity's content.
// Attached to an activity it takes over the content; showing the menu moves the content aside
// to uncover the menu layout at the start edge.
package com.htc.lib1.cc.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** Touch modes of the content: a swipe at the start edge only, a swipe anywhere, or none. */
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;
    private static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private final int touchSlop;
    private int behindWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;
    private float downX;
    private float downY;
    private boolean swiping;

    public SlidingMenu(Activity activity) {
        this(activity, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        menuFrame = new FrameLayout(context);
        menuFrame.setBackgroundColor(0xFFF2F2F2);
        menuFrame.setVisibility(INVISIBLE);
        addView(menuFrame, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.START));
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        menuFrame.getLayoutParams().width = width;
        menuFrame.requestLayout();
        if (menuShowing) {
            contentFrame.setTranslationX(width);
        }
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** The activity's content moves into this menu, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            content.removeViewAt(0);
            contentFrame.addView(child, lp);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        menuShowing = true;
        menuFrame.setVisibility(VISIBLE);
        contentFrame.animate().translationX(behindWidth).setDuration(200).withEndAction(null);
    }

    private void showContent() {
        menuShowing = false;
        contentFrame.animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    menuFrame.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private boolean onContent(float x) {
        return x >= contentFrame.getTranslationX();
    }

    /**
     * While the menu shows, the uncovered content only takes a tap or a swipe that closes the
     * menu. While it is hidden, a swipe towards the end (from the start edge in margin mode) opens it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                if (menuShowing && onContent(downX)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!menuShowing && touchModeAbove != TOUCHMODE_NONE
                        && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX < touchSlop * 3)) {
                    float dx = ev.getX() - downX;
                    if (dx > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                        swiping = true;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            if (swiping) {
                swiping = false;
                showMenu();
            } else if (menuShowing) {
                showContent();
            }
            return true;
        }
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || swiping || menuShowing;
    }
}
