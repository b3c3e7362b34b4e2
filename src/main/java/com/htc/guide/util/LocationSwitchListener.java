/*
 * Switch listener that only stores the switch position in LocationUtil.locationEnabled, which the
 * location dialog click handlers later read to pick an app-ops mode.
 */
package com.htc.guide.util;

import android.widget.CompoundButton;

class LocationSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final LocationUtil locationUtil;

    LocationSwitchListener(LocationUtil locationUtil){
        this.locationUtil = locationUtil;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        locationUtil.locationEnabled = isChecked;
    }
}
