/*
 * Like the clear-how-to action, finishes the activity and requests a how-to clean through static
 * BaseFragmentEx flags before calling Utils.showGuidePageClear(activity, 1).
 */
package com.htc.showme.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.htc.showme.ui.fragments.BaseFragmentEx;
import com.htc.showme.utils.Utils;

final class DownloadHowtoClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DownloadHowtoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        activity.finish();
        BaseFragmentEx.needToCleanHowto = true;
        // This second flag also asks for a download once the clean has happened.
        BaseFragmentEx.needToDownloadAfterCleanHowto = true;
        Utils.showGuidePageClear(activity, 1);
    }
}
