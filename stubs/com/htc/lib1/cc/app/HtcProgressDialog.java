// Stand-in for the common-controls progress dialog: the platform progress dialog.
package com.htc.lib1.cc.app;

import android.app.ProgressDialog;
import android.content.Context;

public class HtcProgressDialog extends ProgressDialog {
    public HtcProgressDialog(Context context) {
        super(context);
    }
}
