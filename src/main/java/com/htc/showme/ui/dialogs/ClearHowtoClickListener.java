/*
 * On a dialog click, finishes the activity, raises the static BaseFragmentEx.needToCleanHowto flag
 * and calls Utils.showGuidePageClear(activity, 1).
 */
package com.htc.showme.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.htc.showme.ui.fragments.BaseFragmentEx;
import com.htc.showme.utils.Utils;

final class ClearHowtoClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    
    ClearHowtoClickListener(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog1, int which) {
        // finish() only schedules closing, so the activity is still a usable context for the guide
        // call that follows.
        activity.finish();
        BaseFragmentEx.needToCleanHowto = true;
        Utils.showGuidePageClear(activity, 1);
    }
};
