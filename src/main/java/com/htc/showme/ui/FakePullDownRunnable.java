package com.htc.showme.ui;

import com.htc.showme.update.UpdateManager;

class FakePullDownRunnable implements Runnable {
    final MainPage page;

    FakePullDownRunnable(MainPage page) {
        this.page = page;
    }

    /**
     * Shows the checking state for FAKE_PULLDOWN_TIME, then stores now as the last check time.
     * This blocks the calling thread for that time.
     */
    @Override
    public void run() {
        MainPage.sCheckingUpdate = true;
        page.refreshOnUiThread();
        try {
            Thread.sleep(MainPage.FAKE_PULLDOWN_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        UpdateManager.setFakeLastCheckDate(page, System.currentTimeMillis());
        MainPage.sCheckingUpdate = false;
        page.refreshOnUiThread();
    }
}
