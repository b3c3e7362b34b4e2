/*
 * On every broadcast, whatever its action, requests a sync of the com.htc.showme authority for the
 * app's account. The sync is flagged as manual through SYNC_EXTRAS_MANUAL, which Android treats as
 * a user-requested sync.
 */
package com.htc.showme.update;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.htc.showme.sync.AccountHelper;
import com.htc.showme.utils.SMLog;

public class SyncAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(AccountHelper.getAccount(context), "com.htc.showme", settingsBundle);
        SMLog.d("SyncAlarmReceiver", "onReceive");
	}

}
