/*
 * Dialog button handler that opens the wireless settings through HtcUtil with the stored context,
 * whatever button or dialog triggered it.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

final class WirelessSettingClickListener implements DialogInterface.OnClickListener {

    final Context context;

    WirelessSettingClickListener(Context context){
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int id) {
        HtcUtil.goToWirelessSetting(context);
    }
}
