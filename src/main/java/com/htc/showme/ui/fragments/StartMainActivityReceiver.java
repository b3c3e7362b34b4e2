/*
 * Broadcast receiver that calls startMainActivity on the owning BaseFragmentEx for every
 * broadcast, ignoring the intent's contents.
 */
package com.htc.showme.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StartMainActivityReceiver extends BroadcastReceiver {
	final BaseFragmentEx fragment;
	StartMainActivityReceiver(BaseFragmentEx baseFragmentEx) {
		fragment = baseFragmentEx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.startMainActivity();
	}
}
