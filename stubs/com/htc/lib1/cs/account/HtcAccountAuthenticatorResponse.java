// Stand-in for the HTC account SDK's authenticator response: forwards to the binder response and
// logs a failed delivery instead of throwing.
package com.htc.lib1.cs.account;

import android.os.RemoteException;
import android.util.Log;

public class HtcAccountAuthenticatorResponse {
    private final IHtcAccountAuthenticatorResponse response;

    public HtcAccountAuthenticatorResponse(IHtcAccountAuthenticatorResponse response) {
        this.response = response;
    }

    public void onError(int errorCode, String errorMessage) {
        try {
            response.onError(errorCode, errorMessage);
        } catch (RemoteException e) {
            Log.w("HtcAccountAuthenticatorResponse", "onError not delivered", e);
        }
    }
}
