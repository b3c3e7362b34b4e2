/*
 * Dialog button handler that opens the Wi-Fi settings through HtcUtil with the stored context,
 * whatever button or dialog triggered it.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.DialogInterface;

final class WifiSettingClickListener implements DialogInterface.OnClickListener {

    final Context context;

    WifiSettingClickListener(Context context){
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HtcUtil.goToWifiSetting(context);
    }
}
