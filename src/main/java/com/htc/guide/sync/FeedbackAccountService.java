package com.htc.guide.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands the authenticator of the feedback sync account type to the account manager.
 */
public class FeedbackAccountService extends Service {

    private static FeedbackAccountAuthenticator authenticator = null;

    @Override
    public IBinder onBind(Intent intent) {
        return getAuthenticator().getIBinder();
    }

    /**
     * Created once per process and shared by later binds; built on the application context.
     */
    private FeedbackAccountAuthenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new FeedbackAccountAuthenticator(getApplicationContext());
        return authenticator;
    }

}
