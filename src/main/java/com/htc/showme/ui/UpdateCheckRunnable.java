/*
 * Hands a SyncRequestRunnable to MainPage.runOnUiThread, so the sync request is made on the UI
 * thread from any calling thread.
 */
package com.htc.showme.ui;

class UpdateCheckRunnable implements Runnable {
    final MainPage page;
    
    UpdateCheckRunnable(MainPage page) {
        this.page = page;
    }
    
    @Override
    public void run() {
        page.runOnUiThread(new SyncRequestRunnable(this));
    }
}
