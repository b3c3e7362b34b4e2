/*
 * A ScrollView that, after enableLimitMaxHeight(true), measures itself no taller than the
 * input_scrollview_max_height dimension; the limit is off by default.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.htc.guide.R;

public class InputScrollView extends ScrollView{
	
	/**
	 * Static, so all instances share it; each constructor reloads it, and the cast drops the
	 * fraction of the pixel value.
	 */
	private static int maxHeight = 10;	
	private boolean limitMaxHeight = false;
	
	public InputScrollView(Context context) {
		super(context);
		loadMaxHeight();
	}

	public InputScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMaxHeight();
	}
	public InputScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadMaxHeight();
	}
	
	public void enableLimitMaxHeight(boolean enablelimit){
		limitMaxHeight = enablelimit;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(limitMaxHeight){
			// The parent's height spec is replaced, not combined, so the height is bounded only by
			// maxHeight.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void loadMaxHeight(){
		maxHeight = (int)getResources().getDimension(R.dimen.input_scrollview_max_height);
		Log.d("InputScrollView", "init mMaxHeight = "+maxHeight);
	}
	
}
