// Stand-in for the response handle an OpenSense social plugin receives with each request.
package com.htc.lib2.opensense.social;

public class SocialPluginResponse {
    private final ISocialPluginResponse response;

    public SocialPluginResponse(ISocialPluginResponse response) {
        this.response = response;
    }
}
