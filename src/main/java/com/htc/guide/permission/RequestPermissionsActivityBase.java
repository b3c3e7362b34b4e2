/*
 * Base screen that asks for missing permissions and then relaunches the activity that sent the
 * user here. startPermissionActivity checks a list and, if anything is missing, starts the
 * subclass with the caller's intent as an extra and finishes the caller. On first creation the
 * subclass's desired list is filtered to ungranted entries, which are either requested directly or
 * preceded by a notice dialog. onRequestPermissionsResult then restarts the saved intent if every
 * required permission was granted, offers a settings dialog for permanently denied ones, or shows
 * a toast and finishes. rationaleShown carries state from the request step to the result step.
 */
package com.htc.guide.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;
import android.widget.Toast;

import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.RequestPermissionUtil;
import com.htc.lib1.theme.NavBarColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RequestPermissionsActivityBase extends android.app.Activity {
    /**
     * Extra key under which the caller's own intent is stored, so it can be restarted once
     * permissions are granted.
     */
    public static final String PREVIOUS_ACTIVITY_INTENT = "previous_intent";
    private static final String TAG = "RequestPermissionsActivityBase_Log";

    protected abstract String[] getRequiredPermissions();

    protected abstract String[] getDesiredPermissions();

    /**
     * Set only when the launching intent has extras; the all-granted branch restarts it.
     */
    private Intent previousIntent;
    /**
     * Set when any missing permission had a rationale at request time; a round that starts this
     * way goes to the toast path instead of the settings dialog, and the toast path resets it.
     */
    private boolean rationaleShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentBundle = getIntent();
        if (null == intentBundle) {
            // Returning here skips both the permission request and the nav bar colour.
            return;
        }
        Bundle extras = intentBundle.getExtras();
        if (null == extras) {
            return;
        }
        previousIntent = (Intent) extras.get(PREVIOUS_ACTIVITY_INTENT);

        //do not invoke system permission dialog twice
        if (savedInstanceState == null) {
            try {
                requestMissingPermissions();
            } catch (RuntimeException e) {
                e.printStackTrace();
                finish();
            }
        }
        NavBarColorUtil.setNavBarBkg(getWindow());
    }

    protected static boolean startPermissionActivity(Activity callingActivity, String[] permissionArray, Class<?> clazz) {
        // Only the array passed in is checked; for RequestPermissionsActivity that is the required
        // list.
        boolean hasPermission = RequestPermissionsActivity.hasPermissions(callingActivity, permissionArray);
        debug.d(TAG, "startPermissionActivity> hasPermissions: " + hasPermission);
        boolean shouldStartPermissionActivity = !hasPermission;

        if (shouldStartPermissionActivity) {
            Intent intent = new Intent(callingActivity, clazz);
            // The caller's current intent travels as an extra so the new screen can start it again
            // after the grant.
            intent.putExtra(PREVIOUS_ACTIVITY_INTENT, callingActivity.getIntent());
            callingActivity.startActivity(intent);
            // The caller is finished at once and comes back only through the restarted intent.
            callingActivity.finish();
        }

        return shouldStartPermissionActivity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denials of permissions outside the required list do not block this.
        boolean isAllGranted = allGranted(permissions, grantResults);
        debug.d(TAG, "onRequestPermissionsResult> isAllGranted: " + isAllGranted);

        // True if any denied required permission has no rationale to show. Android also reports no
        // rationale for a granted permission, so granted ones are left out.
        ArrayList<String> deniedPermissionList = getDeniedRequiredPermissions(permissions, grantResults);
        boolean isNeverAskAgain = isNeverAskAgain(deniedPermissionList.toArray(new String[deniedPermissionList.size()]), this);

        if (isAllGranted) {
            previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(previousIntent);
            finish();
            overridePendingTransition(0, 0);
        } else if (isNeverAskAgain && !rationaleShown) {
            if (deniedPermissionList.size() > 1) {
                RequestPermissionUtil.showPermissionDialogWithSetting(this, deniedPermissionList.get(0), true, false);
            } else {
                RequestPermissionUtil.showPermissionDialogWithSetting(this, deniedPermissionList.get(0), false, false);
            }
        } else {
            // Any other outcome, including a denial after a rationale or the empty result of a
            // cancelled request, ends with a toast.
            rationaleShown = false;
            Toast.makeText(RequestPermissionsActivityBase.this, R.string.missing_required_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Null arrays count as all granted. Empty arrays, as from a cancelled request, do not. Both
     * arrays are read by the same index, so they must have equal length.
     */
    private boolean allGranted(String permissions[], int[] grantingResults) {
        if (permissions == null || grantingResults == null) {
            return true;
        }
        if (permissions.length == 0 || grantingResults.length == 0) {
            return false;
        }
        // Example: permissions {A, B} with results {GRANTED, DENIED} returns true when B is not in
        // the required list and false when it is.
        for (int i = 0; i < permissions.length; i++) {
            if (grantingResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (isRequiredPermission(permissions[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isRequiredPermission(String targetPermission) {
        // The required list is read afresh on each call, so for RequestPermissionsActivity it
        // reflects the latest static value.
        List<String> requiredPermissionList = Arrays.asList(getRequiredPermissions());
        return requiredPermissionList.contains(targetPermission);
    }

    private void requestMissingPermissions() {
        if (debug.enable) {
            Trace.beginSection("requestPermissions");
        }
        // The finally block closes the trace section even when this method throws.
        try {
            ArrayList<String> permissionArrayList = new ArrayList<>();
            String permission = null;
            if (getDesiredPermissions() != null) {
                for (String desiredPermission : getDesiredPermissions()) {
                    if (checkSelfPermission(desiredPermission) != PackageManager.PERMISSION_GRANTED) {
                        permissionArrayList.add(desiredPermission);
                    }
                }
            }

            // Caught in onCreate, which finishes the activity.
            if (permissionArrayList.size() == 0) {
                throw new RuntimeException("Request permission activity was called even though all permissions are satisfied.");
            }

            int permissionCount = 0;
            int neverAskPermissionCount = 0;
            boolean isFirstLaunch = false;

            // After the loop, permission holds the last list entry, and that is the one named in
            // the notice dialog.
            for (String perm : permissionArrayList) {
                permission = perm;
                // A rationale means the permission was denied before but can still be asked; it is
                // counted and marks rationaleShown.
                if (shouldShowRequestPermissionRationale(perm)) {
                    ++permissionCount;
                    rationaleShown = true;
                } else {
                    int currentPermissionType = RequestPermissionUtil.getPermissionType(perm);
                    // Without a rationale, the per-type flag from HtcUtil decides: when it reads
                    // true it is updated and the round counts as a first launch, otherwise the
                    // permission counts as never-ask.
                    if (HtcUtil.getPermissionFirstLaunchFlag(getApplicationContext(), currentPermissionType)) {
                        HtcUtil.setPermissionFirstLaunchFlag(getApplicationContext(), currentPermissionType);
                        isFirstLaunch = true;
                    } else {
                        ++neverAskPermissionCount;
                    }
                }
                debug.d(TAG, "requestPermissions> permission_count: " + permissionCount + ", never_ask_permission_count:" + neverAskPermissionCount);
            }
            // a first request of a permission type goes straight to the system dialog
            if (!isFirstLaunch) {
                // When any permission counted as never-ask, the whole list goes straight to the
                // system request, whose denial result can then lead to the settings dialog.
                if (neverAskPermissionCount != 0) {
                    requestPermissions(permissionArrayList.toArray(new String[permissionArrayList.size()]), 1);
                } else {
                    // Here every missing permission had a rationale, so a notice dialog comes
                    // first and its button issues the request through the retry listener.
                    PermissionRetryListener permissionRetryListener = new PermissionRetryListener(this, permissionArrayList);
                    // The boolean tells the dialog that more than one permission is involved; two
                    // permissions with a rationale give true.
                    if (permissionCount > 1) {
                        RequestPermissionUtil.showPermissionNoticeDialog(this, permission, true, permissionRetryListener);
                    } else {
                        RequestPermissionUtil.showPermissionNoticeDialog(this, permission, false, permissionRetryListener);
                    }
                }
            } else {
                requestPermissions(permissionArrayList.toArray(new String[permissionArrayList.size()]), 1);
            }
        } finally {
            if (debug.enable) {
                Trace.endSection();
            }
        }
    }

    /**
     * Wraps RequestPermissionUtil.checkRequiredPermission in a trace section when debugging is on.
     */
    protected static boolean hasPermissions(Context context, String[] permissionArray) {
        if (debug.enable) {
            Trace.beginSection("hasPermission");
        }
        try {
            boolean isGranted = RequestPermissionUtil.checkRequiredPermission(context, permissionArray);
            return isGranted;
        } finally {
            if (debug.enable) {
                Trace.endSection();
            }
        }
    }

    /**
     * Returns true at the first entry with no rationale to show, and false for a null activity or
     * a null or empty array; for {A, B} where only B lacks a rationale, it returns true at B.
     */
    public static boolean isNeverAskAgain(String[] permissionArray, Activity activity) {
        if (null == activity || permissionArray == null || permissionArray.length < 1) {
            return false;
        }

        for (String permission : permissionArray) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                debug.d(TAG, "isNeverAskAgain> should show rationale permission: " + permission);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same index walk as allGranted but collects the denied required permissions in
     * request order; null arrays give an empty list.
     */
    private ArrayList<String> getDeniedRequiredPermissions(String permissions[], int[] grantingResults) {
        ArrayList<String> deniedPermissionList = new ArrayList<>();
        if (permissions == null || grantingResults == null) {
            return deniedPermissionList;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (grantingResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (isRequiredPermission(permissions[i])) {
                    deniedPermissionList.add(permissions[i]);
                }
            }
        }
        return deniedPermissionList;
    }
}
