/*
 * Hands every tap to HtcUtil.goToBlackListActivity with the BlockContactActivity it was built
 * with, ignoring the clicked view.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class BlockListClickListener implements View.OnClickListener{
	final BlockContactActivity activity;

	BlockListClickListener(BlockContactActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		HtcUtil.goToBlackListActivity(activity);
	}
}
