// Stand-in for the HTC account profile returned by the account service.
package com.htc.lib1.cs.account.restobj;

public class HtcAccountProfile {
    public String profilePictureUrl;
}
