package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog button handler that opens the NFC settings screen. The button id is ignored.
 */
final class NfcSettingClickListener implements DialogInterface.OnClickListener {

    final Context context;

    NfcSettingClickListener(Context context){
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int id) {
        HtcUtil.goToNFCSettings(context);
    }
}
