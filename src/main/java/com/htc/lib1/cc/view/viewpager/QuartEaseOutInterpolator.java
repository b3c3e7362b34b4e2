/*
 * Eases out by 1 + (t-1)^5, mapping 0 to 0 and 1 to 1.
 */
package com.htc.lib1.cc.view.viewpager;

import android.view.animation.Interpolator;

final class QuartEaseOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) 
	{
		t -= 1.0f;
		return (t * t * t * t * t + 1.0f);
	}
}
