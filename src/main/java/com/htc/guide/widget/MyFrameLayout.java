/*
 * Places a FrameLayout below the status and action bars and clear of the right and bottom system
 * windows, then splits its children around an HtcFooter child. onApplyWindowInsets records the
 * inset sizes and the setInset flags choose which of them apply. adjustLayout turns them into this
 * view's margins and then arranges the children. adjustLayout must run after insets have arrived,
 * or the offsets are still 0.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.htc.lib1.cc.widget.HtcFooter;

public final class MyFrameLayout extends FrameLayout
{
    /**
     * A one-attribute array for obtainStyledAttributes, so the action bar size is read at index 0.
     */
    static final int[] actionBarSizeAttr = { android.R.attr.actionBarSize };
    private int actionBarHeight;

    private int topOffset = 0;
    private int rightOffset = 0;
    private int bottomOffset = 0;

    private boolean insetActionBar = true;
    private boolean insetStatusBar = true;
    private boolean insetBottomSystemWindow = true;
    private boolean insetRightSystemWindow = true;

    public MyFrameLayout(Context context)
    {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * Resolves the theme's actionBarSize in pixels, or 0 when the theme lacks it, and stores it in
     * actionBarHeight before returning it; the TypedArray is recycled because it is pooled.
     */
    private int getActionBarHeight(){
        TypedArray a = getContext().obtainStyledAttributes(actionBarSizeAttr);
        actionBarHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return actionBarHeight;    
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        this.getActionBarHeight();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets)
    {
        // The offsets that adjustLayout turns into margins: the status bar is the stable top
        // inset, which leaves out the action bar that this frame adds itself.
        this.topOffset = insets.getStableInsetTop();
        this.rightOffset = insets.getSystemWindowInsetRight();
        this.bottomOffset = insets.getSystemWindowInsetBottom();
        return super.onApplyWindowInsets(insets);
    }

    /**
     * The four setters only store flags; nothing changes on screen until adjustLayout runs again.
     */
    public final void setInsetActionBar(boolean bInsetActionBar)
    {
        this.insetActionBar = bInsetActionBar;
    }

    public final void setInsetStatusBar(boolean bInsetStatusBar)
    {
        this.insetStatusBar = bInsetStatusBar;
    }

    public final void setInsetBottomSystemWindow(boolean bInsetBottomSystemWindow)
    {
        this.insetBottomSystemWindow = bInsetBottomSystemWindow;
    }

    public final void setInsetRightSystemWindow(boolean bInsetRightSystemWindow)
    {
        this.insetRightSystemWindow = bInsetRightSystemWindow;
    }

    /**
     * Reports false when resources or configuration are missing, so the footer then gets the
     * portrait arrangement.
     */
    private boolean isLandscape()
    {
        return
            this.getResources() != null &&
            this.getResources().getConfiguration() != null &&
            this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Rebuilds this view's margins from zero on each call, so repeated calls do not add up.
     * Example: with the status bar flag on, topOffset 63 and actionBarSize 147, topMargin becomes
     * 63 + 147 = 210. The left margin is left as it was.
     */
    public void adjustLayout()
    {
        int topMargin = 0;

        // The cast expects MarginLayoutParams from the parent; when no params are set yet, a fresh
        // MATCH_PARENT set is made.
        MarginLayoutParams mlp = (MarginLayoutParams)getLayoutParams();
        if (mlp == null) {
            mlp = new MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mlp.topMargin = 0;
        mlp.bottomMargin = 0;
        mlp.rightMargin = 0;

        if (this.insetStatusBar) {
            mlp.topMargin += (this.topOffset > 0 ? this.topOffset : topMargin);
        }
        if (this.insetActionBar) {
            mlp.topMargin += getActionBarHeight();
        }
        if (this.insetRightSystemWindow) {
            mlp.rightMargin = this.rightOffset;
        }
        if (this.insetBottomSystemWindow) {
            mlp.bottomMargin = this.bottomOffset;
        }
        setLayoutParams(mlp);

        adjustFooterLayout();

        requestLayout();
    }

    /**
     * Finds the first visible HtcFooter child. With none, every child is reset to fill the frame
     * with zero margins. With one, the other children give up the footer's room. In landscape the
     * footer goes right and the rest get a right margin of its width. In portrait it goes to the
     * bottom and the rest get a bottom margin of its height; a 120 px footer leaves them a
     * bottomMargin of 120.
     */
    private void adjustFooterLayout()
    {
        HtcFooter footer = null;

        final int childCount = this.getChildCount();

        for (int i=0; i<childCount; i++) {
            View child = this.getChildAt(i);
            if (child != null &&
                child.getVisibility() != View.GONE &&
                child instanceof HtcFooter) {
                footer = (HtcFooter) child;
                break;
            }
        }

        if (footer == null) {
            // A GONE footer is not matched above, so here it is reset like any other child.
            for (int i=0; i<childCount; i++) {
                View child = this.getChildAt(i);
                FrameLayout.LayoutParams cfl = (FrameLayout.LayoutParams) child.getLayoutParams();
                if (cfl != null) {
                    cfl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                    cfl.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                    cfl.topMargin = 0;
                    cfl.bottomMargin = 0;
                    cfl.rightMargin = 0;
                }
            }
        }
        else {

            // UNSPECIFIED specs yield the footer's own preferred size, independent of the frame's
            // size.
            footer.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            for (int i=0; i<childCount; i++) {
                View child = this.getChildAt(i);
                FrameLayout.LayoutParams cfl = (FrameLayout.LayoutParams) child.getLayoutParams();
                if (cfl != null) {
                    if (this.isLandscape()) {
                        // The footer keeps its own width and height; only its gravity changes.
                        if (footer == child) {
                            cfl.gravity = Gravity.RIGHT;
                        }
                        else {
                            cfl.gravity = Gravity.LEFT;
                            cfl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                            cfl.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                            cfl.rightMargin = footer.getMeasuredWidth();
                            cfl.bottomMargin = 0;
                        }
                    }
                    else {
                        if (footer == child) {
                            cfl.gravity = Gravity.BOTTOM;
                        }
                        else {
                            cfl.gravity = Gravity.TOP;
                            cfl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                            cfl.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                            cfl.bottomMargin = footer.getMeasuredHeight();
                            cfl.rightMargin = 0;
                        }
                    }

                    // The params object was changed in place rather than through setLayoutParams,
                    // so each child asks for layout itself.
                    child.requestLayout();
                }
            }
        }
    }

}
