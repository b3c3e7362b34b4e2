/*
 * Asks the sync framework for an immediate sync of the "com.htc.showme" authority, using the
 * account that AccountHelper returns for the page's application context.
 */
package com.htc.showme.ui;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import com.htc.showme.sync.AccountHelper;
import com.htc.showme.utils.SMLog;

class SyncRequestRunnable implements Runnable {
    final UpdateCheckRunnable parent;
    SyncRequestRunnable(UpdateCheckRunnable parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        SMLog.d(MainPage.TAG, "checkUpdateWhenSyncronizable() run");
        final Bundle extras = new Bundle();
        // The manual flag marks the sync as user-requested, which the framework treats as
        // overriding the automatic sync setting and backoff.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        final Account account = AccountHelper.getAccount(parent.page.getApplicationContext());
        ContentResolver.requestSync(account, "com.htc.showme", extras);
    }
}
