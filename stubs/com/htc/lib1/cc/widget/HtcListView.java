// Stand-in for the common-controls list view: a ListView whose rows get dividers as an
// IDividerController says, and which reports being pulled down past its top to an
// OnPullDownListener.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class HtcListView extends ListView {
    private IDividerController dividerController;
    private Drawable rowDivider;
    private int rowDividerHeight;

    private OnPullDownListener pullDownListener;
    private final int pullMax;
    private float pullStartY = -1;
    private int pullGap;
    private boolean pulling;

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullMax = (int) (96 * context.getResources().getDisplayMetrics().density);
    }

    /** Rows appear without animation here; the call is accepted for every type. */
    public void enableAnimation(int type, boolean enable) {
    }

    /**
     * From now on the list draws its divider under a row only when the controller gives that
     * row's list position a type other than 0.
     */
    public void setDividerController(IDividerController controller) {
        if (dividerController == null && controller != null) {
            rowDivider = getDivider();
            rowDividerHeight = getDividerHeight();
            setDivider(null);
            setDividerHeight(rowDividerHeight);
        }
        dividerController = controller;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerController == null || rowDivider == null || rowDividerHeight <= 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int last = getCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= last || dividerController.getDividerType(position) == 0) {
                continue;
            }
            View child = getChildAt(i);
            rowDivider.setBounds(getPaddingLeft(), child.getBottom(), getWidth() - getPaddingRight(),
                    child.getBottom() + rowDividerHeight);
            rowDivider.draw(canvas);
        }
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        pullDownListener = listener;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    /**
     * A drag down while the list shows its top pulls it: the gap is half the drag, up to the
     * maximum. Letting go at the maximum releases and finishes the pull; earlier, it cancels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullDownListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                pulling = false;
                pullGap = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = ev.getY();
                }
                if (pullStartY >= 0) {
                    int gap = (int) Math.min(Math.max((ev.getY() - pullStartY) / 2, 0), pullMax);
                    if (gap > 0 || pulling) {
                        pulling = true;
                        if (gap != pullGap) {
                            boolean reached = gap == pullMax && pullGap < pullMax;
                            pullGap = gap;
                            pullDownListener.onGapChanged(gap, pullMax);
                            if (reached) {
                                pullDownListener.onPullDownToBoundary();
                            }
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    pullStartY = -1;
                    if (pullGap >= pullMax && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        pullDownListener.onPullDownRelease();
                        pullDownListener.onPullDownFinish();
                    } else {
                        pullDownListener.onPullDownCancel();
                    }
                    pullGap = 0;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
