/*
 * Dialog button handler that allows location access through LocationUtil and then brings its
 * app-ops mode in line with the switch position recorded in locationEnabled.
 */
package com.htc.guide.util;

import android.content.DialogInterface;

import com.htc.guide.util.reflect.ReflectAppOpsManager;

class LocationDisableClickListener implements android.content.DialogInterface.OnClickListener {

    final LocationUtil locationUtil;

    LocationDisableClickListener(LocationUtil locationUtil){
        this.locationUtil = locationUtil;
    }

    public void onClick(DialogInterface dialog, int id) {

        // The target is picked before allowLocationAccess runs: 0 with the switch on, MODE_HINT
        // with it off.
        int mode = locationUtil.locationEnabled ? 0 : ReflectAppOpsManager.MODE_HINT;
        locationUtil.allowLocationAccess();
        // only update the app-ops mode when it differs from the current one
        if (locationUtil.appOpsMode != mode)
            locationUtil.setLocationAccessMode(mode);
    }
}
