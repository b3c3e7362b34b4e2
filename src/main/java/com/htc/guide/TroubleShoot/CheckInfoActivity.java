/*
 * Hosts one troubleshooting fragment chosen by an index from the launch intent. onCreate inflates
 * the container layout and asks TroubleShootManager.createCheckFragment for that index, then
 * commits the fragment into check_info_activity, or shows a toast when no fragment comes back. The
 * category extra serves as the action bar title and is read by BaseInfoFragment through
 * getCategoryText.
 */
package com.htc.guide.TroubleShoot;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.widget.Activity.ActionBarActivity;

public class CheckInfoActivity extends ActionBarActivity {
    public static final String KEY_CHECK_INFO_NAME = "check_info_item_name";
    public static final String KEY_FRAGMENT_INDEX= "start_fragment";
    /**
     * Key of the category extra read by getCategoryText, which sets both the action bar title and
     * the category of hosted BaseInfoFragments.
     */
    public static final String KEY_CATEGORT_NAME = "category_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_check_info_activity);
        setStatusBarColor();
        Intent intent = getIntent();
        if (!setupFragment(intent)) {
            Toast.makeText(this, "Fragment setup error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the intent on each call and returns null when the extra was not supplied.
     */
    public String getCategoryText(){
        Intent intent = getIntent();
        String category = intent.getStringExtra(KEY_CATEGORT_NAME);
        return category;
    }

    @Override
    protected String getActionBarTitle(){
        return getCategoryText();
    }

    private boolean setupFragment(Intent intent){
        boolean isSuccess = false;
        if (intent != null) {
            // A missing index defaults to 0, so an intent without extras still asks for fragment
            // 0.
            int fragmentIndex = intent.getIntExtra(KEY_FRAGMENT_INDEX, 0);
            Fragment fragment = TroubleShootManager.createCheckFragment(fragmentIndex);
            debug.d("CheckInfoActivity","setupt fragment:" + fragmentIndex);
            // A null fragment leaves the container empty and makes onCreate show the error toast.
            if (fragment != null) {
                isSuccess = true;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.check_info_activity, fragment);
                ft.commit();
            }
        }
        return isSuccess;
    }
}
