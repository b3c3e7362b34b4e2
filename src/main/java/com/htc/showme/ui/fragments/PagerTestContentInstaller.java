/*
 * Deploys test content when the video provider is empty, using the pager fragment's context; the
 * pager hands it to Utils.runInSeparateThread from onStart. It only logs when videos exist or when
 * the test helper reports no content.
 */
package com.htc.showme.ui.fragments;

import com.htc.showme.provider.ContentHelper;
import com.htc.showme.test.TestHelper;
import com.htc.showme.utils.SMLog;

class PagerTestContentInstaller implements Runnable {

    final HtcPagerFragmentEx pagerFragment;

    PagerTestContentInstaller(HtcPagerFragmentEx pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    @Override
    public void run() {
        if (ContentHelper.getVideosList(pagerFragment.context.getContentResolver()).size() <= 0) {
            SMLog.d(HtcPagerFragmentEx.TAG, "show me package is not installed. Trying to install from test folder");
            if (TestHelper.hasContent()) {
                TestHelper.deploy(pagerFragment.context);
            }
        } else {
            SMLog.d(HtcPagerFragmentEx.TAG, "show me package is installed");
        }
    }
}
