/*
 * Bound service that gives the system the authenticator's binder; the authenticator is built
 * lazily on first bind and held in a static field, so it is shared for the life of the process.
 */
package com.htc.showme.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountService extends Service {

    private static AccountAuthenticator authenticator = null;

    @Override
    public IBinder onBind(Intent intent) {
        return getAuthenticator().getIBinder();
    }

    private AccountAuthenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new AccountAuthenticator(getApplicationContext());
        return authenticator;
    }

}
