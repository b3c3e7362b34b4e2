/*
 * Concrete permission screen whose required and desired lists come from static fields that are set
 * just before it is launched.
 */
package com.htc.guide.permission;

import android.app.Activity;

public class RequestPermissionsActivity extends RequestPermissionsActivityBase {
	/**
	 * Static, so the values written by startPermissionActivity are what the new instance's getters
	 * return; they are shared by all instances.
	 */
	private static String[] requiredPermissions = new String[]{};
	private static String[] desiredPermissions = new String[]{};

	@Override
	protected String[] getDesiredPermissions() {
		return desiredPermissions;
	}

	@Override
	protected String[] getRequiredPermissions() {
		return requiredPermissions;
	}

	public static boolean startPermissionActivity(Activity activity, String[] requiredPermissionArray, String[] desiredPermissionArray) {
		boolean shouldStartPermissionActivity = false;

		boolean isRequiredPermissionNeeded = requiredPermissionArray != null && requiredPermissionArray.length > 0;
		// && binds tighter than ||, so this starts when either array is non-null and non-empty;
		// the grant check below uses only the required array.
		if (isRequiredPermissionNeeded || desiredPermissionArray != null && desiredPermissionArray.length > 0) {
			requiredPermissions = requiredPermissionArray;
			desiredPermissions = desiredPermissionArray;
			shouldStartPermissionActivity = startPermissionActivity(activity, requiredPermissionArray, RequestPermissionsActivity.class);
		}

		return shouldStartPermissionActivity;
	}
}
