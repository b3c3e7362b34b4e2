// Stand-in for the HTC account SDK's region list helper. The region list comes from the HTC account
// service, which this build does not have, so loading it fails; the suggested country is the
// device locale's.
package com.htc.lib1.cs.account;

import android.content.Context;

import java.util.Locale;

public class RegionsHelper {
    private static RegionsHelper instance;

    public static synchronized RegionsHelper get(Context context) {
        if (instance == null) {
            instance = new RegionsHelper();
        }
        return instance;
    }

    public void blockingGetRegions() throws GetRegionsFailedException {
        throw new GetRegionsFailedException("No HTC account service to load regions from");
    }

    public String getSuggestedCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
