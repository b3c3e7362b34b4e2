/*
 * TextView that can serve as a list item text component, limited by each constructor to three
 * lines and ending overflowing text with an ellipsis.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.htc.lib1.cc.widget.IHtcListItemTextComponent;

public class CustomHtcListItemSingleText extends TextView implements IHtcListItemTextComponent {
	private void configureLines(Context context) {
		setMaxLines(3);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * The attributes are not read, so views inflated from XML get the same line limit as those
	 * built in code.
	 */
	private void configureFromAttributes(Context context, AttributeSet attrs) {
		configureLines(context);
	}

	public CustomHtcListItemSingleText(Context context) {
		super(context);
		configureLines(context);
	}

	public CustomHtcListItemSingleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureFromAttributes(context, attrs);
	}

	public CustomHtcListItemSingleText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureFromAttributes(context, attrs);
	}
}
