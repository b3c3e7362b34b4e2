/*
 * Asks the manager's service for a subscribe intent for the given accounts and extras; the reply
 * arrives through the inherited response, and toResult passes the Bundle through processResult,
 * which returns it as is.
 */
package com.htc.lib2.opensense.social;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

class GetSubscribeIntentFutureTask extends
        com.htc.lib2.opensense.social.SocialManager.BaseFutureTask
{
    final SocialManager manager;
    final Account[] accounts;
    final Bundle extras;

    GetSubscribeIntentFutureTask(SocialManager socialManager, Handler handler, SocialManagerCallback callback,
            Account[] accounts, Bundle extras) {
        // Qualified super call: this manager becomes the enclosing instance of the inner
        // BaseFutureTask.
        socialManager.super(handler, callback);
        this.manager = socialManager;
        this.accounts = accounts;
        this.extras = extras;
    }

    @Override
    public Object toResult(Bundle bundle)
    {
        return processResult(bundle);
    }

    @Override
    public void sendRequest()
            throws RemoteException
    {
        manager.service.getSubscribeIntent(response, accounts, extras);
    }

    public Bundle processResult(Bundle bundle)
    {
        return bundle;
    }
}
