// Stand-in for the common-controls tab bar: a strip with one label per page of the linked
// HtcViewPager. A tap on a label shows that page; the label of the page shown is marked.
package com.htc.lib1.cc.view.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.view.viewpager.HtcPagerAdapter;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;

public class TabBar extends LinearLayout {
    private HtcViewPager pager;
    private final PageListener pageListener = new PageListener();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int selected = -1;

    /**
     * The pager's listener while linked: it follows page changes and the adapter's pages, and
     * hands every event on to the listener the app sets on the pager.
     */
    public class PageListener implements HtcViewPager.OnPageChangeListener {
        private HtcViewPager.OnPageChangeListener next;

        public void setOnPageChangeListener(HtcViewPager.OnPageChangeListener listener) {
            next = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (next != null) {
                next.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (next != null) {
                next.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (next != null) {
                next.onPageScrollStateChanged(state);
            }
        }

        /** The pager's adapter or its pages changed. */
        public void onDataSetChanged() {
            refreshTabs();
        }
    }

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        setMinimumHeight((int) (48 * density));
        indicatorPaint.setColor(HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_category_color));
        if (getBackground() == null) {
            setBackgroundColor(HtcCommonUtil.getCommonThemeColor(context, R.styleable.ThemeColor_multiply_color));
        }
    }

    public void linkWithParent(HtcViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(pageListener);
        refreshTabs();
    }

    private void refreshTabs() {
        removeAllViews();
        HtcPagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView label = new TextView(getContext());
            label.setText(adapter.getPageTitle(i));
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selected = -1;
        select(pager != null ? pager.getCurrentItem() : 0);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setSelected(i == position);
            label.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            label.setAlpha(i == position ? 1f : 0.7f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected >= 0 && selected < getChildCount()) {
            View label = getChildAt(selected);
            canvas.drawRect(label.getLeft(), getHeight() - indicatorHeight, label.getRight(), getHeight(), indicatorPaint);
        }
    }
}
