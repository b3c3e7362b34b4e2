/*
 * Handles a tap on an item in the picker's action list. The item's action code is first offered to
 * the picker's listener. Only when that listener does not claim it does the code launch a default
 * intent, built from the picker's text, contact id and data type, or copy the text to the
 * clipboard. In every case a showing popup is then dismissed and its field cleared.
 */
package com.htc.lib1.cc.widget.dataactionpicker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

class ActionItemClickListener implements AdapterView.OnItemClickListener
{
	final DataActionPicker picker;
	ActionItemClickListener(DataActionPicker picker)
	{
		super();
		this.picker = picker;
	}
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The code is read from the adapter item at the clicked position, so the adapter must hold
		// DataActionPicker.ActionItem objects.
		int actionValue = ((DataActionPicker.ActionItem)this.picker.adapter.getItem(position)).action;
		boolean actionCaptured = false;
		if (this.picker.actionListener != null) {
			actionCaptured = this.picker.actionListener.onClickAction(actionValue);
		}
		// Run the default action only when no listener handled the click
		if (!actionCaptured) {
			String data = this.picker.dataText.toString();
			switch (actionValue) {
				case 256:
				case 512:
{
					// The text is appended to "tel:" unchanged, so 5551234 becomes tel:5551234;
					// DIAL opens the dialer with that number rather than placing the call.
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(new StringBuilder("tel:").append(data).toString()));
					this.picker.context.startActivity(intent);
				} break;
				case 768:
{
					Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", data, null));
					this.picker.context.startActivity(intent);
				} break;
				case 1024:
{
					Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(new StringBuilder("mailto:").append(data).toString()));
					this.picker.context.startActivity(intent);
				} break;
				case 1280:
{
					Intent intent;
					// A positive contact id, set by the loaders, opens that contact. Zero or below
					// inserts a new contact, with the text prefilled under the extra key that
					// matches the data type.
					if (this.picker.contactId > 0) {
						Uri uri = Uri.parse(new StringBuilder().append(ContactsContract.AUTHORITY_URI).append("/contacts/").append(this.picker.contactId).toString());
						intent = new Intent("android.intent.action.VIEW", uri);
					} else {
						intent = new Intent("android.intent.action.INSERT");
						intent.setData(ContactsContract.Contacts.CONTENT_URI);
						switch (this.picker.dataType) {
							case PHONE_NUMBER:
{
								intent.putExtra("phone", data);
} break;
							case EMAIL:
{
								intent.putExtra("email", DataActionPicker.toEmailAddress(data));
} break;
							case ADDRESS:
{
								intent.putExtra("postal", data);
} break;
							default:
								break;
						}
					}
					this.picker.context.startActivity(intent);
				} break;
				case 1536:
{
					// Unlike 1280, this ignores contactId and lets the user add the data to an
					// existing contact or a new one.
					Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
					intent.setType("vnd.android.cursor.item/contact");
					switch (this.picker.dataType) {
						case PHONE_NUMBER:
{
							intent.putExtra("phone", data);
} break;
						case EMAIL:
{
							intent.putExtra("email", DataActionPicker.toEmailAddress(data));
} break;
						case ADDRESS:
{
							intent.putExtra("postal", data);
} break;
						default:
							break;
					}
					this.picker.context.startActivity(intent);
				} break;
				case 1792:
{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(data));
					this.picker.context.startActivity(intent);
				} break;
				case 2560:
{
					// The geo:0,0?q= form asks a map app to search for the text rather than show a
					// fixed point.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("geo:0,0?q=").append(data).toString()));
					this.picker.context.startActivity(intent);
				} break;
				// Copies the text as a plain-text clip with an empty label; no activity is
				// started.
				case 2048:
{
					((ClipboardManager)this.picker.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", data));
				} break;
				default:
					break;
			}
		}
		// This runs after both the listener path and the default path, so any click closes the
		// popup. Clearing the field lets the loaders see that no popup is open.
		if (this.picker.popup != null) {
			this.picker.popup.dismiss();
			this.picker.popup = null;
		}
	}
}
