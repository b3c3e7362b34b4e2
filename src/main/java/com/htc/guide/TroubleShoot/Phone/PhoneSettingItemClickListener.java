/*
 * Sends list taps to PhoneSettingActivity.onCheckItemClick with the CheckItem's id, which matches
 * the ids in the activity's menu table, so the action doesn't depend on row position.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class PhoneSettingItemClickListener implements AdapterView.OnItemClickListener{
	final PhoneSettingActivity activity;

	PhoneSettingItemClickListener(PhoneSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Object obj = parent.getItemAtPosition(position);
		// Non-CheckItem rows are skipped.
		if(obj instanceof BaseInfoItem.CheckItem){
			activity.onCheckItemClick(((BaseInfoItem.CheckItem)obj).getId());
		}
	}
}
