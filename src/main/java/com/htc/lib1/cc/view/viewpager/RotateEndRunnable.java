/*
 * Runs after a rotation finishes: every non-visible child that is not decor and still maps to a
 * pager item is made visible again. It then clears the pager's reference to this runnable and
 * records a trace label.
 */
package com.htc.lib1.cc.view.viewpager;

import android.view.View;

import com.htc.lib1.cc.view.tabbar.TabBarUtils;
import com.htc.lib1.cc.view.viewpager.HtcViewPager.LayoutParams;

class RotateEndRunnable implements Runnable{
	final HtcViewPager pager;
	RotateEndRunnable(HtcViewPager pager){
		this.pager = pager;
	}
	public void run() {
		for(int i = 0; i < pager.getChildCount(); ++ i){
			View child = pager.getChildAt(i);
			if(child.getVisibility() != View.VISIBLE){
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Decor views and children with no item info keep their current visibility.
				if (!lp.isDecor && pager.infoForChild(child) != null)						
					child.setVisibility(View.VISIBLE);
			}
		}
		pager.rotateEndRunnable = null;
		TabBarUtils.trace.label("HtcViewPager rotate end");
	}
}
