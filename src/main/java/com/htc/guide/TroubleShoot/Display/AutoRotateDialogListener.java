/*
 * Dialog click handler that turns auto-rotate on through DisplayUtil, using the context of the
 * RotateStatusFragment it was built with.
 */
package com.htc.guide.TroubleShoot.Display;

import android.content.DialogInterface;

import com.htc.guide.util.DisplayUtil;

class AutoRotateDialogListener implements DialogInterface.OnClickListener {
	final RotateStatusFragment fragment;

	AutoRotateDialogListener(RotateStatusFragment fragment_) {
		fragment = fragment_;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DisplayUtil.getInstance(fragment.mContext).setAutoRotateEnabled(true);
	}
}
