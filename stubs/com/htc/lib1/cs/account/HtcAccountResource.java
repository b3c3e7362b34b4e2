// Stand-in for the HTC account REST client. This build has no HTC account service, so every
// profile request fails with a service error that carries no error code.
package com.htc.lib1.cs.account;

import android.content.Context;
import android.os.Handler;

import com.htc.lib1.cs.account.restobj.HtcAccountProfile;

import java.util.concurrent.Callable;

public class HtcAccountResource {

    public HtcAccountResource(Context context) {
    }

    public DataServiceFuture<HtcAccountProfile> getAccountProfile(String authToken,
            DataServiceFuture.DataServiceCallback<HtcAccountProfile> callback, Handler callbackHandler) {
        DataServiceFuture<HtcAccountProfile> future = new DataServiceFuture<HtcAccountProfile>(
                new Callable<HtcAccountProfile>() {
                    @Override
                    public HtcAccountProfile call() throws HtcAccountRestServiceException {
                        throw new HtcAccountRestServiceException(null, "No HTC account service");
                    }
                }, callback, callbackHandler);
        future.run();
        return future;
    }
}
