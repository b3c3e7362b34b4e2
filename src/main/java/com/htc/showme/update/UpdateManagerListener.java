/*
 * Callbacks an update check sends when it starts and when it ends.
 */
package com.htc.showme.update;

public interface UpdateManagerListener {
    public void onCheckingUpdatesBeginning();
    public void onCheckingUpdatesEnd();
}
