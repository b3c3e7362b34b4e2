/*
 * Background job that runs ShowMeCleaner.clearHowTos, then recreates the how-to folders and the
 * .nomedia marker so later deploys find them in place.
 */
package com.htc.showme.storage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.htc.showme.cleaner.ShowMeCleaner;

public class HowToFoldersClearService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        ShowMeCleaner.clearHowTos(context);
        StorageHelper.createHowToFolders();
    }
}
