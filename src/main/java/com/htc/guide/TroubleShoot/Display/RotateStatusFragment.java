/*
 * Explains why the screen may not rotate by showing the current auto-rotate state and a numbered
 * list of check items chosen from that state, G-sensor presence and software update availability.
 * DisplayUtil reports changes through onAutoRotationChanged, which stores the flag and redraws.
 * The listener is registered in onResume and released in onPause. Taps reach onCheckItemClick
 * through RotateStatusItemClickListener, which then offers to turn auto-rotate on, opens the
 * G-sensor test or opens software update.
 */
package com.htc.guide.TroubleShoot.Display;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.Diagnostic.GSensorTestActivity;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.DisplayUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class RotateStatusFragment extends BaseInfoFragment implements DisplayUtil.IDisplayUtilListener {
	
	/**
	 * Each row pairs an id, matched by the switches in isCheckItemEnabled and onCheckItemClick,
	 * with a title string; row 2's string is swapped at runtime in addCheckList.
	 */
	private static final Object[][] checkItemTable = {
		{0, R.string.display_auto_rotate_setting},
		{1, R.string.display_gsensor_problem},
		{2, R.string.general_software_update}
	};

	/**
	 * Stays false until the first onAutoRotationChanged, so until then the status reads off and
	 * only item 0 is listed.
	 */
	private boolean mAutoRotateEnabled = false;
	private boolean mSoftwareUpdateAvailable = true;
	private String mStatus;
	private String mEnabled;
	private String mDisabled;
	/**
	 * Built once with this fragment; it reads the fragment's context only when clicked.
	 */
	private DialogInterface.OnClickListener mListener = new AutoRotateDialogListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSoftwareUpdateAvailable = HtcUtil.isSoftwareUpdateExist(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DisplayUtil.getInstance(mContext).initDisplayUtil(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DisplayUtil.getInstance(mContext).releaseInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initResources() {
		super.initResources();
		// The setting title is formatted with an empty argument and followed by a colon, so it can
		// serve as the prefix for the on/off text.
		mStatus = getString(R.string.display_auto_rotate_setting, "") + ": ";
		mEnabled = getString(R.string.general_state_on);
		mDisabled = getString(R.string.general_state_off);
	}

	@Override
	public void onAutoRotationChanged(boolean enabled) {
		mAutoRotateEnabled = enabled;
		updateView();
	}

	@Override
	protected void addCheckList(ArrayList<Object> checkList) {
		int total = checkItemTable.length;
		// Counts only listed items, so titles are numbered without gaps; with auto-rotate on, a
		// G-sensor and no update, id 1 is listed as item 1 and nothing else.
		int count = 0;
		for (int i = 0; i < total; ++i) {
			int id = (Integer)checkItemTable[i][0];
			if (isCheckItemEnabled(id)) {
				++count;
				String string = null;
				// Item 2 takes its title from HtcUtil.getSotwareUpdateId, not from the table.
				if (id == 2) {
					string = getCheckItemTitle(count, HtcUtil.getSotwareUpdateId(mContext));
				} else {
					string = getCheckItemTitle(count, (Integer)checkItemTable[i][1]);
				}
				checkList.add(new BaseInfoItem.CheckItem(id, string));
			}
		}
	}
		
	@Override
	protected String getTitleText() {
		return getString(R.string.display_fails_auto_rotate);
	}

	@Override
	protected String getStatus() {
		return buildStatusText();
	}

	@Override
	protected String getExplanations() {
		return createExplanationTextByCount(buildItems());
	}
	@Override
	protected AdapterView.OnItemClickListener getItemClickListener() {
		return new RotateStatusItemClickListener(this);
	}
	
	/**
	 * With auto-rotate off the count is 1. With it on the count is 1, plus one for a G-sensor and
	 * one when a software update is available.
	 */
	private int buildItems() {
		// Matches isCheckItemEnabled case by case: auto-rotate on with a G-sensor and an update
		// available gives 2, and auto-rotate off gives 1.
		int itemsCount = 0;
		
		if(!mAutoRotateEnabled)
			itemsCount++;
		
		if(mAutoRotateEnabled && HtcUtil.isGSensorExist())
			itemsCount++;
		
		if(mAutoRotateEnabled && mSoftwareUpdateAvailable)
			itemsCount++;
		
		return itemsCount;
	}
	
	private boolean isCheckItemEnabled(int id) {
		boolean enabled = false;
		switch (id) {
		case 0:
			enabled = !mAutoRotateEnabled;
			break;
		case 1:
			enabled = HtcUtil.isGSensorExist() ? mAutoRotateEnabled : false;
			break;
		case 2:
			enabled = (mAutoRotateEnabled && mSoftwareUpdateAvailable)? true : false;
			break;
		default:
			break;
		}
		return enabled;
	}
	
	final void onCheckItemClick(final int id) {
		// before doing, check whether activity is null
		final Activity activity = getActivity();
		// getActivity returns null once the fragment is detached, and each case below needs the
		// activity.
		if (activity == null) {
			Log.d("RotateStatusFragment_Log", "doCheckItemClick, activity is null!");
			return;
		}

		switch (id) {
		case 0:
			// Only mListener, paired with the yes label, enables auto-rotate; the no label gets no
			// listener.
			HtcUtil.showGeneralNoticeDialog(activity,
					getString(R.string.display_auto_rotate_dialog),
					getString(R.string.Dialog_button_yes), 
					mListener,
					getString(R.string.Dialog_button_no), null);
			break;
		case 1:
			HtcUtil.goToTestActivity(activity,
					getString(R.string.category_display),
					getString(R.string.display_gsensor_problem, ""),
					getString(R.string.display_gsensor_test_page),
					GSensorTestActivity.class.getName());
			break;
		case 2:
			HtcUtil.goToSoftwareUpdate(activity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the auto-rotate status text shown in the summary screen.
	 */
	private String buildStatusText() {
		return new StringBuilder().append(mStatus)
			.append((mAutoRotateEnabled) ? mEnabled : mDisabled)
			.toString();
	}
}
