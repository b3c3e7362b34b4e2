package com.htc.showme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StartMainReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	StartMainReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Storage was mounted or unmounted: the content may have changed, so go back to the guide.
		activity.startMainActivity();
	}
}
