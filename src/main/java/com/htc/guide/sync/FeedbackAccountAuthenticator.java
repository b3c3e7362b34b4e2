package com.htc.guide.sync;

import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

import com.htc.showme.sync.AccountAuthenticator;

/**
 * Authenticator for the local feedback sync account (SyncUtils.getAccount()). It holds no
 * credentials: adding an account creates the sync account, every other operation returns null.
 */
public class FeedbackAccountAuthenticator extends AccountAuthenticator {

    private Context context;

    public FeedbackAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        return SyncUtils.createSyncAccount(context);
    }

}
