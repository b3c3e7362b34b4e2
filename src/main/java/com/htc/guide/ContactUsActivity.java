/*
 * Hosts ContactFragment in the R.id.main container and lists READ_PHONE_STATE as its required and
 * desired permission. The fragment's device-id read depends on that access; without it the read
 * throws, and the fragment shows its protected label instead.
 */
package com.htc.guide;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.htc.guide.widget.Activity.ActionBarActivity;

public class ContactUsActivity extends ActionBarActivity {
    private Context mContext;

    private static String[] RequiredPermission = { android.Manifest.permission.READ_PHONE_STATE };
    private static String[] DesiredPermission = { android.Manifest.permission.READ_PHONE_STATE };

    public ContactUsActivity() {
    }

    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home_activity);

        setStatusBarColor();

        mContext = getApplicationContext();

        setupFragment();

    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.csense_item_contact_us);
    }

    private void setupFragment() {
        // replace swaps out whatever fragment the container holds, so each onCreate, including
        // after recreation, commits a fresh ContactFragment.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ContactFragment fraContactUs = new ContactFragment();
        ft.replace(R.id.main, fraContactUs);
        ft.commit();
    }
}
