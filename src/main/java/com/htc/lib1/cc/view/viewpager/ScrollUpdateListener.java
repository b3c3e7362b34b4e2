/*
 * On each animation frame, applies the animated value to the view as its offset. When the pager's
 * page listener is a tab bar listener, it also reports the scroll to it for the stored position.
 */
package com.htc.lib1.cc.view.viewpager;

import android.animation.ValueAnimator;
import android.view.View;

import com.htc.lib1.cc.view.tabbar.TabBar;
import com.htc.lib1.cc.view.viewpager.HtcViewPager.OffsetAnimator;

class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener{
	final OffsetAnimator owner;
	final View view;
	final int position;
	ScrollUpdateListener(OffsetAnimator owner, View view, int position){
		this.owner = owner;
		this.view = view;
		this.position = position;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Float value = (Float)animation.getAnimatedValue();
		owner.setOffset(view, value);
        if(owner.pager.onPageChangeListener != null && owner.pager.onPageChangeListener instanceof TabBar.PageListener){
            // The listener gets the negated value as the fraction and value times pager width as
            // pixels; for example, 0.25 on a 1080-wide pager gives -0.25 and 270.
            owner.pager.onPageChangeListener.onPageScrolled(position, -value, (int)(value*owner.pager.getWidth()));
        }
	}
}
