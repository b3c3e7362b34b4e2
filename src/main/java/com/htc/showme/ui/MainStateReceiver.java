package com.htc.showme.ui;

import com.htc.showme.update.StateReceiver;
import com.htc.showme.utils.SMLog;

/**
 * Forwards update-state broadcasts to the main page. The flags it sets are static, so the legacy
 * fragments read them too.
 */
class MainStateReceiver extends StateReceiver {
    final MainPage page;

    MainStateReceiver(MainPage page) {
        this.page = page;
    }

    @Override
    public void handleState(int state) {
        SMLog.i(MainPage.TAG, "StateReceiver " + state);
        // States 0 and 1 toggle the checking flag, and 4 and 5 toggle the deploying flag.
        switch (state) {
            case 0:
                MainPage.sCheckingUpdate = true;
                break;
            case 1:
                MainPage.sCheckingUpdate = false;
                break;
            case 4:
                MainPage.sDeploying = true;
                break;
            case 5:
                MainPage.sDeploying = false;
                break;
        }
        page.refreshActionbarUi();
        page.refreshCurrentFragment();
    }

    @Override
    public void handleState(int state, int type) {
        SMLog.i(MainPage.TAG, "StateReceiver " + state + ", type " + type);
        if (state == 2) {
            MainPage.sDeploying = true;
        }
        page.refreshActionbarUi();
        page.refreshCurrentFragment();
    }
}
