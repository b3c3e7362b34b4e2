/*
 * Deferred end of a scroll: sets the pager's scroll state to idle, then completes the scroll.
 */
package com.htc.lib1.cc.view.viewpager;

class ScrollIdleRunnable implements Runnable{
	final HtcViewPager pager;
	ScrollIdleRunnable(HtcViewPager pager){
		this.pager = pager;
	}
	public void run(){
		// 0: idle scroll state
		pager.setScrollState(0);
		pager.completeScroll();
	}
}
