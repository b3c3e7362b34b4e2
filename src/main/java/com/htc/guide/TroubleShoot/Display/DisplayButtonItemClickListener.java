/*
 * Item click handler for the DisplayButtonFragment list: it takes the clicked row's item and
 * passes the CheckItem's id to the fragment's onCheckItemClick.
 */
package com.htc.guide.TroubleShoot.Display;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.BaseInfoItem;

class DisplayButtonItemClickListener implements AdapterView.OnItemClickListener {
	
	final DisplayButtonFragment fragment;

	DisplayButtonItemClickListener(DisplayButtonFragment frag) {
		fragment = frag;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		// A click on a row whose item is not a CheckItem does nothing.
		if (object instanceof BaseInfoItem.CheckItem) {
			fragment.onCheckItemClick(((BaseInfoItem.CheckItem)object).getId());
		}
	}
}
