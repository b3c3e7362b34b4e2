// Stand-in for the common-controls view pager: a ViewGroup showing one page of its
// HtcPagerAdapter at a time. Changing the page slides the new page in over a short animation,
// then the old page is given back to the adapter. A linked TabBar keeps the listener slot and
// hands the page events on to the listener set after it.
package com.htc.lib1.cc.view.viewpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.tabbar.TabBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HtcViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** A page the adapter has instantiated: its object and position. */
    static class ItemInfo {
        Object object;
        int position;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** Decor views are not pages; the pager lays them out but never pages them. */
        public boolean isDecor;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        /** Pages fill the pager whatever size their layout asks for. */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }

    /** Moves the entering page by offset page widths, and the leaving page along with it. */
    static class OffsetAnimator {
        final HtcViewPager pager;
        float offset;
        private ValueAnimator animator;
        private View leavingView;
        private float direction;

        OffsetAnimator(HtcViewPager pager) {
            this.pager = pager;
        }

        void setOffset(View view, float offset) {
            this.offset = offset;
            int width = pager.getWidth();
            view.setTranslationX(offset * width);
            if (leavingView != null) {
                leavingView.setTranslationX((offset - direction) * width);
            }
        }

        /** from is 1 for a page coming in from the end side, -1 from the start side. */
        void start(View entering, View leaving, int position, float from) {
            leavingView = leaving;
            direction = from;
            setOffset(entering, from);
            animator = ValueAnimator.ofFloat(from, 0f);
            animator.setDuration(300);
            animator.setInterpolator(new CubicEaseOutInterpolator(pager));
            animator.addUpdateListener(new ScrollUpdateListener(this, entering, position));
            animator.addListener(new OffsetAnimatorListener(this, entering));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pager.post(new ScrollIdleRunnable(pager));
                }
            });
            animator.start();
        }

        /** Ends a running animation and hands back the leaving view, which is forgotten. */
        View finish() {
            if (animator != null) {
                ValueAnimator running = animator;
                animator = null;
                running.end();
            }
            View leaving = leavingView;
            leavingView = null;
            return leaving;
        }
    }

    public static class SavedState extends View.BaseSavedState {
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            private final SavedStateCreator callbacks = new SavedStateCreator();

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return callbacks.createFromParcel(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return callbacks.createFromParcel(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return callbacks.newArray(size);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static final Comparator<ItemInfo> COMPARATOR = new ItemInfoPositionComparator();

    private HtcPagerAdapter adapter;
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private int curItem;
    private int restoredCurItem = -1;
    /** The page being left while the new one slides in. */
    private ItemInfo leavingItem;
    private final OffsetAnimator offsetAnimator = new OffsetAnimator(this);
    private int scrollState = SCROLL_STATE_IDLE;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    OnPageChangeListener onPageChangeListener;
    Runnable rotateEndRunnable;

    public HtcViewPager(Context context) {
        this(context, null);
    }

    public HtcViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(HtcPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            completeScroll();
            adapter.startUpdate(this);
            for (ItemInfo info : items) {
                adapter.destroyItem(this, info.position, info.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            curItem = 0;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            if (restoredCurItem >= 0) {
                curItem = restoredCurItem;
                restoredCurItem = -1;
            }
            populate();
        }
        notifyTabBar();
    }

    public HtcPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (onPageChangeListener instanceof TabBar.PageListener && !(listener instanceof TabBar.PageListener)) {
            ((TabBar.PageListener) onPageChangeListener).setOnPageChangeListener(listener);
        } else {
            onPageChangeListener = listener;
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    /** Before the adapter has pages the position is kept and shown once they come. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            curItem = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && infoForPosition(item) != null) {
            return;
        }
        completeScroll();
        int from = curItem;
        ItemInfo leaving = infoForPosition(from);
        curItem = item;
        leavingItem = getWidth() > 0 ? leaving : null;
        populate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
        ItemInfo entering = infoForPosition(item);
        View enteringView = entering != null ? viewFor(entering) : null;
        View leavingView = leavingItem != null ? viewFor(leavingItem) : null;
        if (enteringView != null && leavingView != null) {
            setScrollState(SCROLL_STATE_SETTLING);
            offsetAnimator.start(enteringView, leavingView, item, item > from ? 1f : -1f);
        } else {
            completeScroll();
        }
    }

    void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /** Ends a page change at once: the page left is given back and the pager is idle. */
    void completeScroll() {
        View leavingView = offsetAnimator.finish();
        if (leavingItem != null) {
            leavingItem = null;
            populate();
        }
        if (leavingView != null) {
            leavingView.setTranslationX(0);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void notifyTabBar() {
        if (onPageChangeListener instanceof TabBar.PageListener) {
            ((TabBar.PageListener) onPageChangeListener).onDataSetChanged();
        }
    }

    /** Keeps the current page (and one being left), instantiating it if needed; drops the rest. */
    void populate() {
        if (adapter == null) {
            return;
        }
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            if (info.position != curItem && info != leavingItem) {
                items.remove(i);
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        if (curItem < adapter.getCount()) {
            ItemInfo cur = infoForPosition(curItem);
            if (cur == null) {
                cur = new ItemInfo();
                cur.position = curItem;
                cur.object = adapter.instantiateItem(this, curItem);
                items.add(cur);
                Collections.sort(items, COMPARATOR);
            }
            adapter.setPrimaryItem(this, curItem, cur.object);
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        int oldCurItem = curItem;
        int newCurItem = curItem;
        boolean updating = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            int newPosition = adapter.getItemPosition(info.object);
            if (newPosition == HtcPagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPosition == HtcPagerAdapter.POSITION_NONE) {
                items.remove(i);
                if (!updating) {
                    adapter.startUpdate(this);
                    updating = true;
                }
                adapter.destroyItem(this, info.position, info.object);
                if (info == leavingItem) {
                    leavingItem = null;
                }
                continue;
            }
            if (info.position == curItem) {
                newCurItem = newPosition;
            }
            info.position = newPosition;
        }
        if (updating) {
            adapter.finishUpdate(this);
        }
        if (count > 0) {
            curItem = Math.max(0, Math.min(newCurItem, count - 1));
        }
        Collections.sort(items, COMPARATOR);
        populate();
        notifyTabBar();
        if (curItem != oldCurItem && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(curItem);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private View viewFor(ItemInfo info) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, info.object)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    /** Pages and decor views fill the pager; a child that is no page (any more) gets no room. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor || (adapter != null && infoForChild(child) != null)) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = curItem;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        if (adapter != null) {
            setCurrentItem(saved.position);
        } else {
            restoredCurItem = saved.position;
        }
    }
}
