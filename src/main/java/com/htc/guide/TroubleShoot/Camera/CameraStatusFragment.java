/*
 * Camera malfunction troubleshooting screen with three fixed checklist rows: storage status,
 * crashing apps and restart. Every row is always visible, so the list is numbered 1 to 3 and the
 * explanation count is 3. Clicks come back through CameraStatusItemClickListener into
 * doCheckItemClick, which opens the free storage dialog, the recent apps screen or the restart
 * screen.
 */
package com.htc.guide.TroubleShoot.Camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.RecentAppActivity;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class CameraStatusFragment extends BaseInfoFragment{
	/**
	 * The ids in this table double as the switch cases in isCheckItemVisible and doCheckItemClick,
	 * so adding a row means adding matching cases to both.
	 */
	private final static Object[][] checkItemTable = new Object[][] {
			{0, R.string.camera_storage_status},
			{1, R.string.camera_crashing},
			{2, R.string.general_attempt_restart},
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void addCheckList(ArrayList<Object> items){
		int length = CameraStatusFragment.checkItemTable.length;
		int index = 0;
		for(int i = 0; i < length; i++){
			Integer value = (Integer)checkItemTable[i][0];
			if(isCheckItemVisible(value.intValue())){
				index++;
				// Each title comes straight from the table's second column, with no rows
				// substituted.
				String s = getCheckItemTitle(index, ((Integer)checkItemTable[i][1]).intValue());
				items.add(new BaseInfoItem.CheckItem(value.intValue(), s));
			}
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.camera_abnormal);
	}

	@Override
	protected String getExplanations(){
		return createExplanationTextByCount(buildItems());
	}

	@Override
	protected AdapterView.OnItemClickListener getItemClickListener(){
		return new CameraStatusItemClickListener(this);
	}

	/**
	 * Ids 0 to 2 are always shown, and any other id would be hidden and left out of the count.
	 */
	private boolean isCheckItemVisible(int index) {
		switch(index){
		case 0:
		case 1:
		case 2:
			return true;
		}
		return false;
	}

	/**
	 * Uses the same test as addCheckList, which currently yields 3 for the three-row table.
	 */
	private int buildItems(){
		int itemCount = 0;
		int length = CameraStatusFragment.checkItemTable.length;
		for(int i = 0; i < length; i++){
			Integer value = (Integer)checkItemTable[i][0];
			if(isCheckItemVisible(value.intValue())) itemCount++;
		}
		return itemCount;
	}

	final void doCheckItemClick(int id) {
		Activity activity = getActivity();
		// getActivity returns null when detached, so the click is ignored and logged.
		if(activity == null){
			Log.d("CameraStatusFragment_Log", "doCheckItemClick, activity is null!");
			return;
		}

		switch(id){
		case 0:
			HtcUtil.showFreeStorageDialog(activity);
			break;
		case 1:
			// An explicit intent to RecentAppActivity carries the action bar label, a title built
			// from the same string used for this row, and a description.
			Intent intent = new Intent();
			intent.setClassName(activity, RecentAppActivity.class.getName());
			intent.putExtra(RecentAppActivity.KEY_ACTIONBAR, getString(R.string.category_camera));
			intent.putExtra(RecentAppActivity.KEY_TITLE, getString(R.string.camera_crashing, ""));
			intent.putExtra(RecentAppActivity.KEY_DESCRIPTION, getString(R.string.camera_crashing_description));
			startActivity(intent);
			break;
		case 2:
			// Restart screen is labelled with the camera category name.
			HtcUtil.goToRestartActivity(activity, getString(R.string.category_camera));
			break;
		}
	}
}
