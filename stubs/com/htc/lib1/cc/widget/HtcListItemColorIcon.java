// Stand-in for the common-controls colour icon component of a list row: a square image slot.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HtcListItemColorIcon extends FrameLayout {
    private final ImageView icon;

    public HtcListItemColorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        setPaddingRelative(0, 0, margin, 0);
    }

    public void setColorIconImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setColorIconImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setColorIconImageBitmap(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        icon.setScaleType(scaleType);
    }

    public Drawable getColorIconDrawable() {
        return icon.getDrawable();
    }
}
