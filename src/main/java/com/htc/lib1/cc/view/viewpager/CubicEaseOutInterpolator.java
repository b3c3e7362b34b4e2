/*
 * Eases out: progress t from 0 to 1 maps to 1 - (t-1)^4, so motion starts fast and finishes
 * slowly.
 */
package com.htc.lib1.cc.view.viewpager;

import android.view.animation.Interpolator;

/**
 * A quartic ease out interpolator.
 */
class CubicEaseOutInterpolator implements Interpolator {
	final HtcViewPager pager;
    CubicEaseOutInterpolator(HtcViewPager pager){
    	this.pager = pager;
    }
    public float getInterpolation(float t) {
        t -= 1.0f;
        // For example, t = 0.5 gives 1 - 0.0625 = 0.9375.
        return 1.0f - t * t * t * t;
    }
}
