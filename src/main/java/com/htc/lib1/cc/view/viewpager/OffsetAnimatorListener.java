/*
 * Resets an offset animation when it stops, whether it finished or was cancelled: the owner's
 * stored offset and the offset applied to the view both go back to zero. Start and repeat need no
 * action.
 */
package com.htc.lib1.cc.view.viewpager;

import android.animation.Animator;
import android.view.View;

import com.htc.lib1.cc.view.viewpager.HtcViewPager.OffsetAnimator;

class OffsetAnimatorListener implements Animator.AnimatorListener{
	final OffsetAnimator owner;
	final View view;
	OffsetAnimatorListener(OffsetAnimator owner, View view){
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		// Clearing the field as well as the view keeps the owner's recorded offset matching what
		// is drawn.
		owner.offset = 0f;
		owner.setOffset(view, 0f);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.offset = 0f;
		owner.setOffset(view, 0f);
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
		//do nothing
	}

	@Override
	public void onAnimationStart(Animator animation) {
		//do nothing
	}
}
