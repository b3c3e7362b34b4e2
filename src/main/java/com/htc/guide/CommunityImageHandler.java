/*
 * Finishes an image pick on the thread whose looper built this handler: a message whose what is
 * 65537 carries a Uri, stored as results[0], then the results array goes through waitImageFinish
 * and on to the activity's file-path callback.
 */
package com.htc.guide;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CommunityImageHandler extends Handler {
    final CommunityActivity activity;

    CommunityImageHandler(CommunityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code fall through the switch untouched.
        switch (msg.what) {
            case 65537:
                {
                    Log.d("CommunityActivity_LOg", "handleMessage msg.what =" + msg.what);
                    activity.results[0] = (Uri) msg.obj;

                    Log.d("CommunityActivity_LOg", "results[0] = " + activity.results[0]);
                    activity.waitImageFinish(activity.results);
                    activity.mFilePathCallback.onReceiveValue(activity.results);
                    activity.mFilePathCallback = null;
                    break;
                }
        }
    }
}
