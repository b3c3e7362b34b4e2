/*
 * Calls the plugin's getSubscribeIntent with the stored accounts and extras and the caller's
 * response wrapped in a SocialPluginResponse, then forwards any non-null returned Bundle through
 * the raw response.
 */
package com.htc.lib2.opensense.social;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

class GetSubscribeIntentRunnable implements Runnable
{
    final AbstractSocialPlugin.PluginStub stub;
    final ISocialPluginResponse response;
    final Account[] accounts;
    final Bundle extras;

    GetSubscribeIntentRunnable(AbstractSocialPlugin.PluginStub stub, ISocialPluginResponse response, Account[] accounts, Bundle extras) {
        super();
        this.stub = stub;
        this.response = response;
        this.accounts = accounts;
        this.extras = extras;
    }

    public void run()
    {
        Bundle result = stub.plugin.getSubscribeIntent(new SocialPluginResponse(response), accounts, extras);
        // A null return sends nothing from here.
        if (result != null)
            try
            {
                response.onResult(result);
            }
            catch (RemoteException e)
            {
                // When the first onResult throws RemoteException, one more try is made with an
                // empty Bundle; an exception from that try is printed and not rethrown.
                result = new Bundle();
                try
                {
                    response.onResult(result);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
    }
}
