/*
 * Camera focus troubleshooting screen with two optional checklist rows, camera tips and software
 * update. Each row is shown only if its target was found in onCreate. The same visibility test
 * drives the numbered list and the item count in the explanation. Clicks come back through
 * CameraFocusItemClickListener into doCheckItemClick.
 */
package com.htc.guide.TroubleShoot.Camera;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class CameraFocusFragment extends BaseInfoFragment{
	private boolean tipsHelpExist = true;
	private boolean softwareUpdateExist = true;

	/**
	 * The raw ids 0 and 1 in this table are also the cases in isCheckItemVisible and
	 * doCheckItemClick, so all three must change together.
	 */
	private final static Object[][] checkItemTable = new Object[][] {
			{0, R.string.camera_camera_tips},
			{1, R.string.general_software_update},
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Availability is checked once per creation, so installing tips or an updater later takes
		// effect only on the next onCreate.
		tipsHelpExist = HtcUtil.isTipsHelpExist(getActivity());
		softwareUpdateExist = HtcUtil.isSoftwareUpdateExist(getActivity());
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
		int length = CameraFocusFragment.checkItemTable.length;
		// Numbering counts only visible rows: if tips are missing, software update is listed as
		// item 1.
		int index = 0;
		for(int i = 0; i < length; i++){
			Integer value = (Integer)checkItemTable[i][0];
			if(isCheckItemVisible(value.intValue())){
				index++;
				String s = null;
				// Row 1 takes its title from HtcUtil's software update id, not from the table.
				if(value.intValue()==1)
					s = getCheckItemTitle(index, HtcUtil.getSotwareUpdateId(mContext));
				else
					s = getCheckItemTitle(index, ((Integer)checkItemTable[i][1]).intValue());
				items.add(new BaseInfoItem.CheckItem(value.intValue(), s));
			}
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.camera_connot_focus);
	}

	@Override
	protected String getExplanations(){
		StringBuilder builder = new StringBuilder();
		// The count-based explanation comes first, then a blank line, then the fixed focus
		// explanation.
		builder.append(createExplanationTextByCount(buildItems())).append("\n\n");
		builder.append(getString(R.string.camera_focus_explanation));
		return builder.toString();
	}

	@Override
	protected AdapterView.OnItemClickListener getItemClickListener(){
		return new CameraFocusItemClickListener(this);
	}

	private boolean isCheckItemVisible(int index) {
		switch(index){
		case 0:
			return tipsHelpExist;
		case 1:
			return softwareUpdateExist;
		}
		// Any id other than 0 or 1 is treated as hidden.
		return false;
	}

	/**
	 * Counts with the same test as addCheckList, so the explanation count equals the listed rows:
	 * 0, 1 or 2.
	 */
	private int buildItems(){
		int itemCount = 0;
		int length = CameraFocusFragment.checkItemTable.length;
		for(int i = 0; i < length; i++){
			Integer value = (Integer)checkItemTable[i][0];
			if(isCheckItemVisible(value.intValue())) itemCount++;
		}
		return itemCount;
	}

	final void doCheckItemClick(int id) {
		Activity activity = getActivity();
		// getActivity is null when the fragment is detached, and the click is then dropped.
		if(activity == null){
			Log.d("CameraFocusFragment_Log", "doCheckItemClick, activity is null!");
			return;
		}

		switch(id){
		// Opens a tips keyword search for "camera"; other ids do nothing.
		case 0:
			HtcUtil.goToTipsHelpKeywordSearh(activity, "camera");
			break;
		case 1:
			HtcUtil.goToSoftwareUpdate(activity);
			break;
		}
	}
}
