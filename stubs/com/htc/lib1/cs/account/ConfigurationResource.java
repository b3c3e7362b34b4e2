// Stand-in for the HTC account SDK's configuration REST client. There is no HTC account service in
// this build, so no URL is known (null).
package com.htc.lib1.cs.account;

import android.content.Context;

public class ConfigurationResource {

    public ConfigurationResource(Context context) {
    }

    public String getPendingLegalDocsUrl(String countryCode, String languageCode) {
        return null;
    }

    public String getPrivacyPolicyUrl(String countryCode) {
        return null;
    }
}
