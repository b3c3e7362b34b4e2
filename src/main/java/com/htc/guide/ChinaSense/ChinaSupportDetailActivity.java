/*
 * Shows one of five support fragments, chosen by the "start_fragment" extra of the launching
 * intent. onCreate maps that extra to an index and shows it. onNewIntent stores the new intent,
 * checks permissions again and switches only when the index differs. showFragment builds the
 * fragment, places it in R.id.main and then updates the current index, the search button's
 * visibility and the title. Storage permission is required only for the three tips tags, and
 * creatTipsHelpIntent builds the intents that carry those tags.
 */
package com.htc.guide.ChinaSense;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.htc.guide.Diagnostic.DiagnosticToolFragment;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.TroubleShootFragment;
import com.htc.guide.debug;
import com.htc.guide.permission.RequestPermissionsActivity;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.showme.ui.fragments.FaqFragmentEx;
import com.htc.showme.ui.fragments.HowtosFragmentEx;
import com.htc.showme.ui.fragments.ShowMeFragmentEx;

public class ChinaSupportDetailActivity extends ActionBarActivity {

    private static String logTag = "TipsHelpActivity";

    // fragment indexes
    private static final int SHOWME = 0;
    /**
     * These indexes match the item IDs in ChinaSupportActivity and the tags mapped in
     * getFragmentIndex.
     */
    private static final int HOWTOS = 1;
    private static final int FAQ = 2;
    /**
     * TROUBLESHOOT and DIAGNOSTIC_TOOL continue the same numbering, matching item IDs 3 and 4 in
     * ChinaSupportActivity.
     */
    private static final int TROUBLESHOOT = 3;
    private static final int DIAGNOSTIC_TOOL = 4;

    private Context appContext;
    /**
     * The index last shown. It starts at SHOWME, so an onNewIntent that resolves to SHOWME before
     * any other switch leaves the screen unchanged.
     */
    private int currentFragment = 0;
    ActionBarItemView searchItem = null;

    @Override
    protected String[] getRequiredPermissions() {
        // Returns the storage permission for the three tips tags and null otherwise, for example
        // for "help_troubleshooting".
        String[] permissions = null;
        Intent intent = getIntent();
        if (intent != null) {
            String fragmentName = intent.getStringExtra("start_fragment");
            if (!TextUtils.isEmpty(fragmentName) && (fragmentName.equals("tips_show_me")
                    || fragmentName.equals("tips_how_tos") || fragmentName.equals("tips_faq"))) {
                permissions = storagePermissions;
            }
        }
        return permissions;
    }

    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected String[] getDesiredPermissions() {
        // The desired set is always the same as the required set for the current intent.
        return getRequiredPermissions();
    }
    private static String[] unusedPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_home_activity);
        setStatusBarColor();

        appContext = getApplicationContext();
        setupSearchItem();

        // A missing, empty or unknown extra falls back to SHOWME.
        currentFragment = getFragmentIndex(getIntent());
        showFragment(currentFragment);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The intent must be replaced first, because getRequiredPermissions reads the extra from
        // getIntent.
        setIntent(intent);
        // When a permission screen is started, the switch is skipped and the current fragment
        // stays.
        if( RequestPermissionsActivity.startPermissionActivity(this, getRequiredPermissions(), getDesiredPermissions())){
            Log.d(logTag,"Permission not allow, then return");
            return;
        }
        int idx = getFragmentIndex(intent);
        switchFragmentIfChanged(idx);
    }


    @Override
    protected String getActionBarTitle() {
        return getString(R.string.app_name);
    }

    private void setupSearchItem() {
        // Without an action bar container, no search item is created and later visibility updates
        // do nothing.
        if (mActionBarContainer != null) {
            searchItem = new ActionBarItemView(this);
            searchItem.setIcon(R.drawable.icon_btn_search_dark);
            searchItem.setOnClickListener(searchClickListener);

            mActionBarContainer.addEndView(searchItem);
        }
    }

    private void setTitleForFragment(int fragmentTitleId) {
        setActionbarPrimaryText(getString(fragmentTitleId));
        if (mActionBarContainer != null) {
            mActionBarContainer.setUpdatingViewText(3, fragmentTitleId);
        }
    }

    private void switchFragmentIfChanged(int idx) {
        // Avoids rebuilding the fragment when the new intent points to the one already shown.
        if (currentFragment != idx) {
            showFragment(idx);
        }
    }

    private void showFragment(int idx){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment target = createFragment(idx);
        // currentFragment changes only when a fragment was actually created, so an unknown index
        // leaves the screen and the index as they were.
        if( target != null ){
            currentFragment = idx;
            fragmentTransaction.replace(R.id.main, target);
            fragmentTransaction.commit();

            updateSearchVisibility(idx);

            setTitleForFragment(getTitleRes(idx));
        }
    }

    private void updateSearchVisibility(int currentTabIdx) {
        if (searchItem != null) {

            // Search appears only for the product tour, how-tos and FAQ fragments and is hidden
            // for troubleshooting and diagnostics.
            if (currentTabIdx == SHOWME || currentTabIdx == HOWTOS || currentTabIdx == FAQ) {
                searchItem.setVisibility(View.VISIBLE);
            } else {
                searchItem.setVisibility(View.GONE);
            }
        }
    }

    private int getTitleRes(final int idx) {
        // Indexes outside 0 to 4 keep the app name as the title.
        int titleRes = R.string.app_name;
        switch (idx) {
            case SHOWME:
                titleRes = R.string.menu_product_tour;
                break;
            case HOWTOS:
                titleRes = R.string.menu_how_to;
                break;
            case FAQ:
                titleRes = R.string.menu_faq;
                break;
            case TROUBLESHOOT:
                titleRes = R.string.menu_troubleshoot;
                break;
            case DIAGNOSTIC_TOOL:
                titleRes = R.string.menu_diagnostic_tool;
                break;
        }


        return titleRes;
    }

    /**
     * Maps a tag to an index. For example, "help_troubleshooting" gives 3, and an unknown tag such
     * as "other" keeps the SHOWME default of 0.
     */
    private int getFragmentIndex(Intent intent) {
        int idx = SHOWME;

        if (intent == null) {
            debug.d(logTag, "getFragmentIndex(), intent is null!");
            return idx;
        }

        String fragmentName = intent.getStringExtra("start_fragment");

        if (TextUtils.isEmpty(fragmentName)) {
            debug.d(logTag, "getFragmentIndex(), fragmentName is empty!");
            return idx;
        }

        debug.d(logTag, "start framgent name = " + fragmentName);

        if (fragmentName.equals("tips_show_me")) {
            idx = SHOWME;
        } else if (fragmentName.equals("tips_how_tos")) {
            idx = HOWTOS;
        } else if (fragmentName.equals("tips_faq")) {
            idx = FAQ;
        } else if (fragmentName.equals("help_troubleshooting")) {
            idx = TROUBLESHOOT;
        } else if (fragmentName.equals("help_diagnostics_tools")) {
            idx = DIAGNOSTIC_TOOL;
        }

        return idx;
    }



    private Fragment createFragment(int fragmentIdx) {

        Fragment target = null;

        if (fragmentIdx == SHOWME) {
            // The three tips fragments receive the action bar container; the troubleshooting and
            // diagnostic fragments are created without it.
            target = new ShowMeFragmentEx(this.mActionBarContainer);
        } else if (fragmentIdx == HOWTOS) {
            target = new HowtosFragmentEx(this.mActionBarContainer);
        } else if (fragmentIdx == FAQ) {
            target = new FaqFragmentEx(this.mActionBarContainer);
        } else if (fragmentIdx == TROUBLESHOOT) {
            target = new TroubleShootFragment();
        } else if (fragmentIdx == DIAGNOSTIC_TOOL) {
            target = new DiagnosticToolFragment();

        }

        return target;
    }


    /**
     * Builds an explicit intent for this activity. Its "start_fragment" extra is read by both
     * getFragmentIndex and getRequiredPermissions.
     */
    public static Intent creatTipsHelpIntent(final Context context, final String fragmentName) {

        Intent intent = new Intent();
        intent.setClassName(context, ChinaSupportDetailActivity.class.getName());
        intent.putExtra("start_fragment", fragmentName);

        return intent;
    }

    /**
     * Field initializers run at construction, so this listener already exists when setupSearchItem
     * attaches it in onCreate, even though it is declared last.
     */
    private View.OnClickListener searchClickListener = new ChinaSupportDetailSearchClickListener(this);

}
