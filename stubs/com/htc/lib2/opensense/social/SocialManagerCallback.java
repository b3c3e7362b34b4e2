// Stand-in for the OpenSense social manager callback: told when a request task is done.
package com.htc.lib2.opensense.social;

public interface SocialManagerCallback {
    void run(SocialManager.BaseFutureTask task);
}
