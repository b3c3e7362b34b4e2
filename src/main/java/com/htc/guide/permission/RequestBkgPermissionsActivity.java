/*
 * Entry activity that clears the permission notification, then hands the permissions from its
 * intent extra to RequestPermissionsActivity as both the required and the desired list.
 */
package com.htc.guide.permission;

import android.app.Activity;
import android.os.Bundle;

import com.htc.guide.util.RequestPermissionUtil;
import com.htc.lib1.theme.NavBarColorUtil;

public class RequestBkgPermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RequestPermissionUtil.clearNotification(this);

        String[] desiredPermissionArray = getIntent().getStringArrayExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION);

        boolean isStartedPermissionAcitity = RequestPermissionsActivity.startPermissionActivity(this, desiredPermissionArray, desiredPermissionArray);
        // A true result means the helper has already finished this activity; false means the array
        // was null, empty or already fully granted, so the activity finishes here.
        if (!isStartedPermissionAcitity) {
            finish();
            NavBarColorUtil.setNavBarBkg(getWindow());
        }
    }
}
