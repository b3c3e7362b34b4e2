// Stand-in for the common-controls image button: an ImageButton whose icon is set by resource.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HtcImageButton extends ImageButton {
    public HtcImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        setImageResource(resId);
    }
}
