/*
 * Shows the repair menu screen. onCreate inflates the home layout, tints the status bar and then
 * swaps a new RepairFragment into the container with id main through a fragment transaction. The
 * action bar title comes from a string resource. Both permission hooks give the base activity a
 * one-entry array that names external storage write access.
 */
package com.htc.guide.Repair;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.htc.guide.R;
import com.htc.guide.widget.Activity.ActionBarActivity;

public class RepairActivity extends ActionBarActivity {
    private static String LOG_TAG = "RepairActivity";
    /**
     * Returned from getRequiredPermissions; what the base activity does with it is decided there.
     */
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static String[] DESIRED_PERMISSIONS = new String[]{

            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private Context appContext = null;
    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DESIRED_PERMISSIONS;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home_activity);
        setStatusBarColor();
        appContext = getApplicationContext();
        showRepairFragment();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.csense_item_repair);
    }

    /**
     * Uses replace rather than add, so the container ends up holding only this fragment;
     * savedInstanceState is not checked, so each call of onCreate commits a new fragment.
     */
    private void showRepairFragment(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new RepairFragment();
        fragmentTransaction.replace(R.id.main, fragment);
        fragmentTransaction.commit();
    }
}
