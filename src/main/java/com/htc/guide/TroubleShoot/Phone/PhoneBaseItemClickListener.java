/*
 * Sends list taps to PhoneBaseFragment.doCheckItemClick using the CheckItem's own id rather than
 * the row position, so hidden or reordered rows don't shift which action runs.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class PhoneBaseItemClickListener implements AdapterView.OnItemClickListener{
	final PhoneBaseFragment fragment;

	PhoneBaseItemClickListener(PhoneBaseFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Object obj = parent.getItemAtPosition(position);
		// Rows backed by anything other than a CheckItem are ignored.
		if(obj instanceof BaseInfoItem.CheckItem){
			fragment.doCheckItemClick(((BaseInfoItem.CheckItem)obj).getId());
		}
	}

}
