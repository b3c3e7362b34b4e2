/*
 * Dialog button handler that denies location access through LocationUtil and then sets the app-ops
 * mode only when it differs from the target.
 */
package com.htc.guide.util;

import android.content.DialogInterface;

import com.htc.guide.util.reflect.ReflectAppOpsManager;

class LocationEnableClickListener implements android.content.DialogInterface.OnClickListener {

    final LocationUtil locationUtil;

    LocationEnableClickListener(LocationUtil locationUtil){
        this.locationUtil = locationUtil;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The target is picked before denyLocationAccess runs: 1 with the switch on, MODE_HINT
        // with it off.
        int mode = locationUtil.locationEnabled ? 1 : ReflectAppOpsManager.MODE_HINT;
        locationUtil.denyLocationAccess();
        if (locationUtil.appOpsMode != mode)
            locationUtil.setLocationAccessMode(mode);
    }
}
