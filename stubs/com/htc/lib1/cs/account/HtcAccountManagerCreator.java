// Stand-in for the HTC account manager factory. The HTC sign-in service is not part of this build,
// so it always creates a manager for a device without an HTC account (guest).
package com.htc.lib1.cs.account;

import android.content.Context;

public class HtcAccountManagerCreator {
    private static final HtcAccountManagerCreator INSTANCE = new HtcAccountManagerCreator();

    public static HtcAccountManagerCreator get() {
        return INSTANCE;
    }

    public HtcAccountManager create(Context context) {
        return new NoAccountHtcAccountManager();
    }
}
