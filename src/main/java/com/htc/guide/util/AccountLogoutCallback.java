/*
 * Forwards the completion of an account-manager logout request to the status listener given at
 * construction, without reading the future's result.
 */
package com.htc.guide.util;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

class AccountLogoutCallback implements AccountManagerCallback<Boolean>{

    final HtcAccountHandler.IHtcAccountStatusListener listener;
    final HtcAccountHandler handler;

    AccountLogoutCallback(HtcAccountHandler handler, HtcAccountHandler.IHtcAccountStatusListener listener){
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run(AccountManagerFuture<Boolean> future) {
        // Because the future is never read, the listener hears of completion whether the removal
        // succeeded or not, and a null listener makes this a no-op.
        if (null != listener)
            listener.OnLogoutFinish();
    }

}
