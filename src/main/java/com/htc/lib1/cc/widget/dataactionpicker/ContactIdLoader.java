/*
 * Copies the contact id and display name from a query result onto the picker. When the id changes
 * while the popup is showing, it swaps in the contact actions for the new id.
 */
package com.htc.lib1.cc.widget.dataactionpicker;

import android.content.ContentValues;

class ContactIdLoader extends DataActionPicker.DataActionQueryHandler
{
	final DataActionPicker picker;
	ContactIdLoader(DataActionPicker picker)
	{
		picker.super();
		this.picker = picker;
	}
	protected void onPostExecute(Object result)
	{
		this.applyResult((ContentValues)result);
	}
	protected void applyResult(ContentValues result)
	{
		if (result != null) {
			long mLastContactId = this.picker.contactId;
			// The id comes from the contact_id column of the result.
			this.picker.contactId = result.getAsInteger("contact_id").intValue();
			this.picker.displayName = result.getAsString("display_name");
			// Refresh the contact action of an open popup once the contact id changed
			if (this.picker.contactId != mLastContactId && this.picker.popup != null && this.picker.popup.isShowing()) {
				this.picker.updateAction(1280, this.picker.getContactActions(this.picker.contactId));
			}
		}
	}
}
