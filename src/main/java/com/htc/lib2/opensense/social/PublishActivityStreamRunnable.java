/*
 * Calls the plugin's publishActivityStream with the stored accounts and extras and the caller's
 * response wrapped in a SocialPluginResponse, then forwards any non-null returned Bundle through
 * the raw response.
 */
package com.htc.lib2.opensense.social;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

class PublishActivityStreamRunnable implements Runnable
{
    final AbstractSocialPlugin.PluginStub stub;
    final ISocialPluginResponse response;
    final Account[] accounts;
    final Bundle extras;

    PublishActivityStreamRunnable(AbstractSocialPlugin.PluginStub stub, ISocialPluginResponse response, Account[] accounts, Bundle extras) {
        super();
        this.stub = stub;
        this.response = response;
        this.accounts = accounts;
        this.extras = extras;
    }

    public void run()
    {
        Bundle result = stub.plugin.publishActivityStream(new SocialPluginResponse(response), accounts, extras);
        // A null return sends nothing from here.
        if (result != null)
            try
            {
                response.onResult(result);
            }
            catch (RemoteException e)
            {
                // When the first onResult throws RemoteException, a second try sends a new Bundle
                // with booleanResult set to false, so the caller gets an explicit false under that
                // key; an exception from that try is only printed.
                result = new Bundle();
                result.putBoolean("booleanResult", false);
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
