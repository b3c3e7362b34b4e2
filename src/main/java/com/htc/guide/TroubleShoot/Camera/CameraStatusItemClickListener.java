/*
 * Passes list clicks to CameraStatusFragment.doCheckItemClick using the clicked CheckItem's id;
 * rows that hold any other object type do nothing.
 */
package com.htc.guide.TroubleShoot.Camera;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class CameraStatusItemClickListener implements AdapterView.OnItemClickListener {
	final CameraStatusFragment fragment;

	CameraStatusItemClickListener(CameraStatusFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if(obj instanceof BaseInfoItem.CheckItem){
			fragment.doCheckItemClick(((BaseInfoItem.CheckItem)obj).getId());
		}
	}
}
