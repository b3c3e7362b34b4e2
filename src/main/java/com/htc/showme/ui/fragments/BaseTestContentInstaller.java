/*
 * Installs bundled test content when the video provider holds no videos. It counts rows through
 * the shared static activity's content resolver and deploys from the test helper only if that
 * helper reports content; otherwise it only logs.
 */
package com.htc.showme.ui.fragments;

import com.htc.showme.provider.ContentHelper;
import com.htc.showme.test.TestHelper;
import com.htc.showme.utils.SMLog;

class BaseTestContentInstaller implements Runnable {

    final BaseFragmentEx fragment;

    BaseTestContentInstaller(BaseFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (ContentHelper.getVideosList(BaseFragmentEx.mActivity.getContentResolver()).size() <= 0) {
            SMLog.d(BaseFragmentEx.LOG_TAG, "show me package is not installed. Trying to install from test folder");
            if (TestHelper.hasContent()) {
                TestHelper.deploy(BaseFragmentEx.mActivity);
            }
        } else {
            SMLog.d(BaseFragmentEx.LOG_TAG, "show me package is installed");
        }
    }

}
