/*
 * A list popup that sizes itself to its adapter's items and keeps itself inside screen margins.
 * show() registers this object as a global-layout and attach-state listener on the anchor. It then
 * runs updateLayout, which derives height limits from the anchor's position, measures the
 * adapter's item views, clamps the content size, shifts the popup horizontally and shows it. Later
 * layout passes repeat that work, or dismiss the popup if the anchor is gone or hidden. Dismissal
 * and anchor detach remove the listeners again. Explicit calls to setContentWidth, setHeight or
 * setHorizontalOffset switch off the matching automatic adjustment.
 */
package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.htc.lib1.cc.R;

/**
 * A list popup window to display a list of items anchored to a view.
 * <ul>
 *   <li>Adjust popup size based on content.</li>
 * </ul>
 * <p>
 * This widget extends from Android's {@link android.widget.ListPopupWindow}.
 * The default properties are defined by the theme.</p>
 *
 * @see android.widget.ListPopupWindow
 */
public class ListPopupWindow extends android.widget.ListPopupWindow
                             implements View.OnAttachStateChangeListener, View.OnKeyListener,
                                        ViewTreeObserver.OnGlobalLayoutListener, PopupWindow.OnDismissListener {

    /**
     * The context as passed in, before wrapContext; it is used for resources, item measurement and
     * list item height.
     */
    private Context context;
    /**
     * These flags start true and are cleared only by the public setters below; updateLayout uses
     * super setters so they stay set.
     */
    private boolean autoContentWidth = true;
    private boolean autoHeight = true;
    private boolean autoHorizontalOffset = true;
    /**
     * The larger of maxPopupWidth and the smallest screen side minus both margins; see
     * computeWidths.
     */
    private int popupWidth;
    private int maxPopupWidth;
    private int maxContentWidth;
    private int maxContentWidthRaw; //The width without background padding.
    private int minContentHeight;
    private int maxContentHeight;
    private int measuredContentWidth;
    private int measuredContentHeight;
    private int dividerHeight;
    private int listItemHeight;
    private DisplayMetrics displayMetrics;
    private int maxPopupHeight;
    private ListAdapter adapter;
    private Rect backgroundPadding;
    private int margin;
    private PopupWindow.OnDismissListener dismissListener = null;
    /**
     * Observer the layout listener was added to; it is null when no listener is registered.
     */
    private ViewTreeObserver viewTreeObserver;
    /**
     * Lazily created parent passed to adapter.getView so item views can inflate with layout params
     * while being measured.
     */
    private ViewGroup measureParent;

    /**
     * Constructor.
     *
     * @param context The themed context.
     * @param style   One of default style {@link android.R.attr#popupMenuStyle}
     *                and {@link android.R.attr#listPopupWindowStyle}
     */
    public ListPopupWindow(ContextThemeWrapper context, int style) {
        // Any style other than popupMenuStyle falls back to listPopupWindowStyle.
        super(wrapContext(context), null, style != android.R.attr.popupMenuStyle?
                       android.R.attr.listPopupWindowStyle: android.R.attr.popupMenuStyle);
        backgroundPadding = new Rect();
        this.context = context;
        if(this.context != null) {
            displayMetrics = this.context.getResources().getDisplayMetrics();
            TypedArray a = context.obtainStyledAttributes(null, R.styleable.HtcListItem,
                                                          android.R.attr.dropDownListViewStyle, 0);
            Drawable divider = a.getDrawable(R.styleable.HtcListItem_android_divider);
            a.recycle();
            // dividerHeight stays 0 without a divider; measureAdapterContent adds it between
            // items.
            if(divider != null) {
                if(divider.getIntrinsicHeight() > 0) {
                    dividerHeight = divider.getIntrinsicHeight();
                } else {
                    dividerHeight = 0;
                }
            }
            // The background must be set before computeWidths, which reads its padding.
            setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.common_popupmenu_top));
        }
        // The superclass's dismiss listener is always this object; the overridden
        // setOnDismissListener stores the caller's listener, and onDismiss forwards to it.
        super.setOnDismissListener(this);
        setModal(true);
        setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        // Runs last because it needs margin, displayMetrics and the background set above.
        computeWidths();
    }

    @Override
    public void onViewAttachedToWindow(View v) {}

    @Override
    public void onViewDetachedFromWindow(View v) {
        if(viewTreeObserver != null) {
            // A dead observer cannot remove listeners, so the view's current observer is used
            // instead.
            if(!viewTreeObserver.isAlive()) {
                viewTreeObserver = v.getViewTreeObserver();
            }
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
        v.removeOnAttachStateChangeListener(this);
    }

    /**
     * Constructor to define default style of {@link #ListPopupWindow(ContextThemeWrapper, int)}}
     *
     * @param context The themed context.
     */
    public ListPopupWindow(ContextThemeWrapper context) {
        this(context, android.R.attr.listPopupWindowStyle);
    }

    /**
     * An Activity with an action bar uses the action bar's themed context. Any other non-null
     * context is wrapped in actionBarWidgetTheme when the theme defines one. Null is returned
     * unchanged.
     */
    private static Context wrapContext(Context context) {
        if(context != null) {
            if (context instanceof Activity) {
                final ActionBar actionBar = ((Activity) context).getActionBar();
                if (actionBar == null) {
                    return wrapWithWidgetTheme(context);
                } else {
                    return actionBar.getThemedContext();
                }
            }
            else {
                return wrapWithWidgetTheme(context);
            }
        }
        return context;
    }

    private static Context wrapWithWidgetTheme(Context context) {
        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarWidgetTheme, outValue, true);

        int themeId = outValue.resourceId;
        if (themeId != 0) {
            return new ContextThemeWrapper(context, themeId);
        }
        return context;
    }

    /**
     * Example with a ratio resource of 0.9, a smallest side of 1080 and a margin of 30:
     * maxPopupWidth = 972 - 30 = 942. Because 1080 - 60 = 1020 is larger, popupWidth = 1020. Both
     * content widths then subtract the background's horizontal padding.
     */
    private void computeWidths() {
        int smallestWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        TypedValue out = new TypedValue();
        context.getResources().getValue(R.dimen.popup_window_max_width, out, true);
        maxPopupWidth = (int)(out.getFloat()*smallestWidth - margin);
        maxPopupWidth = Math.max(maxPopupWidth, 0);
        if(smallestWidth - margin*2>maxPopupWidth) {
            popupWidth = smallestWidth - margin*2;
        } else {
            popupWidth = maxPopupWidth;
        }
        getBackground().getPadding(backgroundPadding);
        maxContentWidthRaw = maxPopupWidth - backgroundPadding.right - backgroundPadding.left;
        maxContentWidth = popupWidth - backgroundPadding.right - backgroundPadding.left;
    }

    /**
     * Runs on every updateLayout because the anchor may have moved. Example: ratio 0.8, screen
     * height 1920, anchor bottom 300, margin 30 gives 1536 - 330 = 1206. The minimum content
     * height is one list item minus the vertical padding.
     */
    private void computeHeights() {
        listItemHeight = (Integer)HtcProperty.getProperty(context, "HtcListItemHeight");
        TypedValue out = new TypedValue();
        context.getResources().getValue(R.dimen.popup_window_max_height, out, true);
        float ratioHeight = out.getFloat();
        int anchorBottomPos = 0;
        View anchorView = getAnchorView();
        if(anchorView != null) {
            int[] location = {0, 0};
            anchorView.getLocationOnScreen(location);
            anchorBottomPos = location[1] + anchorView.getHeight();
        }
        maxPopupHeight = (int)(ratioHeight * displayMetrics.heightPixels
                               - anchorBottomPos - margin);
        minContentHeight = listItemHeight - backgroundPadding.bottom - backgroundPadding.top;
        maxContentHeight = maxPopupHeight - backgroundPadding.bottom - backgroundPadding.top;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        dismissListener = l;
    }

    @Override
    public void onDismiss() {
        // The anchor is read first because it is needed for cleanup after the caller's listener
        // runs.
        View anchorView = getAnchorView();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if(viewTreeObserver != null) {
            if(!viewTreeObserver.isAlive() && anchorView != null) {
                viewTreeObserver = anchorView.getViewTreeObserver();
            }
            viewTreeObserver.removeGlobalOnLayoutListener(this);
            // Clearing the field tells later detach callbacks that nothing is registered.
            viewTreeObserver = null;
        }
        if(anchorView != null) {
            anchorView.removeOnAttachStateChangeListener(this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing the menu key closes the popup and consumes the event; updateLayout installs
        // this listener on the list view.
        if(event.getAction() == KeyEvent.ACTION_UP
            && keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A copy is kept because measureAdapterContent needs the adapter.
        this.adapter = adapter;
    }

    /**
     * Keeps the width between maxContentWidthRaw and maxContentWidth. With 900 and 980, a measured
     * 400 becomes 900 and 1200 becomes 980.
     */
    private int clampWidth(int width) {
        int resultWidth = Math.max(maxContentWidthRaw, width);
        resultWidth = Math.min(maxContentWidth, resultWidth);
        return resultWidth;
    }

    /**
     * With a minimum of 100 and a maximum of 1100, 50 becomes 100 and 2000 becomes 1100. If the
     * anchor sits low enough that the maximum drops below the minimum, the maximum wins because
     * Math.min is applied last.
     */
    private int clampHeight(int height) {
        int resultHeight = Math.max(minContentHeight, height);
        resultHeight = Math.min(maxContentHeight, resultHeight);
        return resultHeight;
    }

    /**
     * Set width will disable auto width.
     */
    @Override
    public void setContentWidth(int width) {
        super.setContentWidth(width);
        autoContentWidth = false;
    }

    /**
     * Set height will disable auto height.
     */
    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        autoHeight = false;
    }

    /**
     * Set horizontal offset will disable auto horizontal offset.
     */
    @Override
    public void setHorizontalOffset(int offset) {
        super.setHorizontalOffset(offset);
        autoHorizontalOffset = false;
    }

    @Override
    public void show() {
        View anchorView = getAnchorView();
        // Listeners are added only when the popup is not yet showing, so repeated show calls do
        // not register them twice; updateLayout still runs every time.
        if(anchorView != null && !isShowing()) {
            viewTreeObserver = anchorView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(this);
            anchorView.addOnAttachStateChangeListener(this);
        }
        updateLayout();
    }

    private void updateLayout() {
        // Heights come first because measurement stops early against maxContentHeight. The width
        // is set before adjustHorizontalOffset, which reads getWidth.
        computeHeights();
        measureAdapterContent(adapter);
        if(autoContentWidth) {
            super.setContentWidth(clampWidth(measuredContentWidth));
        }
        if(autoHeight) {
            // Clamping works on content height, so the background's vertical padding is added back
            // for the window height.
            super.setHeight(clampHeight(measuredContentHeight)
                            + backgroundPadding.top + backgroundPadding.bottom);
        }
        adjustHorizontalOffset();
        if(getAnchorView() != null) {
            super.show();
        }
        // The list view may not exist before super.show runs, hence the null check after showing.
        if(this.getListView() != null) {
            this.getListView().setOnKeyListener(this);
        }
    }

    private void adjustHorizontalOffset() {
        if(getAnchorView() != null) {
            int[] location = new int[2];
            getAnchorView().getLocationOnScreen(location);
            if (autoHorizontalOffset) {
                // Example with margin 30 and anchor x 10: offset 20 moves the popup right. Right
                // edge with screen 1080, anchor x 900 and width 300: 1080 - 30 - 1200 = -150, so
                // it shifts left 150. When both apply, the right-edge shift overrides.
                if(margin - location[0] > 0) {
                    super.setHorizontalOffset(margin - location[0]);
                }
                int rightMove = context.getResources().getDisplayMetrics().widthPixels
                                - margin - (location[0] + this.getWidth());
                if (rightMove < 0) {
                    super.setHorizontalOffset(rightMove);
                }
            }
        }
    }

    private void measureAdapterContent(ListAdapter adapter) {
        int maxItemWidth = 0;
        // Unspecified specs let each item report its natural size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter!=null?adapter.getCount():0;
        int lastItemViewType = 0;
        View itemView = null; //for convertView.
        boolean widthLimited = false;
        boolean heightLimited = false;

        measuredContentWidth = 0;
        measuredContentHeight = 0;
        for(int i=0; i<count; i++) {
            final int itemViewType = adapter.getItemViewType(i);
            // A convertView is reused only while the item view type stays the same; a type change
            // forces a fresh view.
            if (itemViewType != lastItemViewType) {
                lastItemViewType = itemViewType;
                itemView = null;
            }
            if(measureParent == null) {
                measureParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxItemWidth = itemView.getMeasuredWidth();
            measuredContentWidth = Math.max(measuredContentWidth, maxItemWidth);
            measuredContentHeight += itemView.getMeasuredHeight();
            if(i!=0) {
                measuredContentHeight += dividerHeight;
            }
            // Once the width and height both reach their maxima, the clamps give the same result
            // whatever the remaining items are, so the loop stops early.
            if(measuredContentWidth >= maxContentWidth) {
                widthLimited = true;
            }
            if(measuredContentHeight >= maxContentHeight) {
                heightLimited = true;
            }
            if(widthLimited && heightLimited) {
                break;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Re-lays out on every global layout of the anchor's tree. The popup is dismissed if the
        // anchor is missing or no longer shown.
        if(isShowing()) {
            View anchorView = getAnchorView();
            if(anchorView == null || !anchorView.isShown()) {
                dismiss();
                return;
            }
            if(isShowing()) {
                updateLayout();
            }
        }
    }
}
