/*
 * Item-click listener that holds the contact list activity; its onItemClick takes no action, so
 * selecting a row changes nothing.
 */
package com.htc.guide;

import android.view.View;
import android.widget.AdapterView;

class ContactListItemClickListener implements AdapterView.OnItemClickListener {
	final ContactListActivity activity;
	
	ContactListItemClickListener(ContactListActivity contactListActivity) {
		activity = contactListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
