/*
 * Runs when MainPage opens. If storage is not mounted, it starts the SD card error screen.
 * Otherwise it goes on to MainPage.checkUpdateWhenOpened().
 */
package com.htc.showme.ui;

import android.content.Intent;

import com.htc.showme.utils.SMLog;

class SdCardCheckRunnable implements Runnable {
    final MainPage page;
    
    SdCardCheckRunnable(MainPage page) {
        this.page = page;
    }
    
    @Override
    public void run() {
        final Intent intent = page.getIntent();
        // The action check keeps the error screen from launching again when this page was itself
        // opened with that action. A null intent also falls through to the update check.
        if(!page.isSdCardMounted() && intent != null &&
                !"com.htc.showme.SDCARDERROR".equals(intent.getAction())) {
            final Intent sdErrorIntent = new Intent("com.htc.showme.SDCARDERROR");
            SMLog.d(MainPage.TAG, "start SD Error Activity");
            page.startActivity(sdErrorIntent);
        } else {
            page.checkUpdateWhenOpened();
        }
    }
}
