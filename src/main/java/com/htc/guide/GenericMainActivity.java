/*
 * Hosts the app's main screen: one content area that shows a home fragment or one of three tips
 * fragments, plus a sliding side menu and an action bar with a menu icon and a search button. The
 * starting fragment comes from the "start_fragment" intent extra, read again on each new intent.
 * Side-menu clicks go through doMenuItemClick and, for tips fragments, a storage-permission check.
 * switchFragment and setupFragment swap the fragment and keep mFragmentIndex, the action bar
 * title, the search button and a posted background update in step. While a permission request is
 * pending, a SwitchFragmentTask holds the target index.
 */
package com.htc.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.htc.guide.permission.RequestPermissionsActivity;
import com.htc.guide.util.ACCCustomizationUtil;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.RequestPermissionUtil;
import com.htc.guide.util.VersionCheckUtils;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.SlideMenuItem;
import com.htc.guide.widget.SlideMenuItemAdapter;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.SlidingMenu;
import com.htc.lib1.theme.NavBarColorUtil;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.ui.fragments.FaqFragmentEx;
import com.htc.showme.ui.fragments.HowtosFragmentEx;
import com.htc.showme.ui.fragments.ShowMeFragmentEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GenericMainActivity extends ActionBarActivity {
    private static final String TAG = "GenericMainActivity_Log";

    public static final int FRAGMENT_HELP_TROUBLE_SHOOTING = 4;
    public static final int FRAGMENT_HELP_DIAGNOSTIC_TOOL = 5;
    public static final int FRAGMENT_HELP_REPAIR_WARRANTY = 6;
    public static final int FRAGMENT_HELP_CONTACT_US = 7;

    private Context mContext;
    /**
     * Index of the fragment now shown: 0 home, 1 show-me, 2 how-tos, 3 FAQ; other values never get
     * set here because getFragment returns null for them.
     */
    private int mFragmentIndex = 0;

    SlidingMenu mSlidingMenu = null;
    ActionBarItemView mHeaderSearch = null;
    SlideMenuItemAdapter mSlideMenuAdapter = null;

    /**
     * Rows are {menu index, title string id, description string id}. Indexes 1 to 3 match fragment
     * indexes, and 7 opens software update instead of a fragment. The strings in the 7 row are not
     * used, because createItemList picks them by update type.
     */
    private static final Object[][] MENU_ITEM_LIST = {
            { 1, R.string.menu_product_tour, R.string.menu_product_tour_description },
            { 2, R.string.menu_how_to, R.string.menu_how_to_description },
            { 3, R.string.menu_faq, R.string.menu_faq_description },
            { 7, R.string.menu_software_update, R.string.menu_software_update_description }
    };

    private static String[] RequiredPermission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static String[] DesiredPermission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Override
    protected String[] getRequiredPermissions() {
        // Permissions are required only when the intent asks for one of the three tips fragments;
        // a missing intent, a missing extra or any other name gives null.
        String[] permission = null;
        Intent intent = getIntent();
        if (intent != null) {
            String fragmentName = intent.getStringExtra(HtcCareConstants.EXTRA_KEY_NAME_FRAMGENT);
            if (!TextUtils.isEmpty(fragmentName)) {
                if (fragmentName.equals(HtcCareConstants.EXTRA_FRAMGENT_SHOW_ME)
                        || fragmentName.equals(HtcCareConstants.EXTRA_FRAGMENT_HOW_TOS)
                        || fragmentName.equals(HtcCareConstants.EXTRA_FRAGEMENT_FAQ)) {
                    permission = RequiredPermission;
                }
            }
        }
        return permission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        // Desired permissions are always the same array as the required ones, so both depend only
        // on the current intent.
        return getRequiredPermissions();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home_activity);
        setStatusBarColor();
        // mContext must be set before setupActionBar, since building the side menu reads it in
        // isMenuEnable and hands it to the menu adapter.
        mContext = getApplicationContext();

        setupActionBar();
        if (VersionCheckUtils.afterAPI21()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // setupFragment is called directly, not switchFragment. mFragmentIndex starts at 0, so
        // switchFragment(0) would return early and leave the home page empty.
        mFragmentIndex = getFragmentIndex(getIntent());
        setupFragment(mFragmentIndex);

        NavBarColorUtil.setNavBarBkg(getWindow());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so getRequiredPermissions, which reads getIntent(), sees
        // its extra and not the old one.
        setIntent(intent);// update intent
        // When startPermissionActivity returns true, the fragment switch is skipped for this
        // intent.
        if (RequestPermissionsActivity.startPermissionActivity(this, getRequiredPermissions(),
                getDesiredPermissions())) {
            Log.d(TAG, "Permission not allow, then return");
            return;
        }
        int fragmentIndex = getFragmentIndex(intent);
        switchFragment(fragmentIndex);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side menu, then returns from any tips fragment to home, and
        // only on home leaves the activity.
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
            return;
        }

        if (mFragmentIndex != 0) {
            switchFragment(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps the extra to a fragment index: show-me gives 1, how-tos 2, FAQ 3. A null intent, a
     * missing or empty extra, or an unknown name gives 0, the home fragment.
     */
    private int getFragmentIndex(Intent intent) {
        if (intent == null) {
            debug.d(TAG, "getFragmentIndex(), intent is null!");
            return 0;
        }

        String fragmentName = intent.getStringExtra(HtcCareConstants.EXTRA_KEY_NAME_FRAMGENT);
        if (TextUtils.isEmpty(fragmentName)) {
            debug.d(TAG, "getFragmentIndex(), fragmentName is empty!");
            return 0;
        }
        debug.d(TAG, "start framgent name = " + fragmentName);
        if (fragmentName.equals(HtcCareConstants.EXTRA_FRAMGENT_SHOW_ME)) {
            return 1;
        } else if (fragmentName.equals(HtcCareConstants.EXTRA_FRAGMENT_HOW_TOS)) {
            return 2;
        } else if (fragmentName.equals(HtcCareConstants.EXTRA_FRAGEMENT_FAQ)) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Builds the side menu once, from setupActionBar, and keeps the adapter in mSlideMenuAdapter.
     */
    private void setupSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMenu(R.layout.specific_slide_menu);
        mSlidingMenu.setTouchModeAbove(1);
        mSlidingMenu.setBehindWidth(HtcAssetUtil.getSlideMenuWidth(this));
        mSlidingMenu.attachToActivity(this, 0);

        // set the padding of the title always has the same height with action bar.
        LinearLayout titleContainer = (LinearLayout) mSlidingMenu.findViewById(R.id.drawer_title);
        // Matches the drawer title height to the action bar height so the two line up.
        titleContainer.setMinimumHeight(HtcAssetUtil.getActionBarHeight(this));

        // set the adapter of the list
        HtcListView drawerMenuList = (HtcListView) mSlidingMenu.findViewById(R.id.list);
        mSlideMenuAdapter = new SlideMenuItemAdapter(mContext, createItemList());
        drawerMenuList.setAdapter(mSlideMenuAdapter);

        // set the listener
        drawerMenuList.setOnItemClickListener(new GenericMenuItemClickListener(this));
    }

    /**
     * Builds the side-menu rows in table order and drops rows that isMenuEnable rejects. If every
     * row is rejected, the menu list is empty.
     */
    final ArrayList<Object> createItemList() {
        ArrayList<Object> menuList = new ArrayList<Object>();
        int count = MENU_ITEM_LIST.length;
        for (int i = 0; i < count; i++) {
            int index = (Integer) MENU_ITEM_LIST[i][0];
            if (!isMenuEnable(index)) {
                continue;
            }

            String title, description;
            // The software update row gets a title and description chosen by the device's update
            // type, not the table strings.
            if (index == 7) {
                int type = HtcUtil.getSoftwareUpdateType(mContext);
                title = getSoftwareUpdateTitle(type);
                description = getSoftwareUpdateDescription(type);
            } else {
                title = getString((Integer) MENU_ITEM_LIST[i][1]);
                description = getString((Integer) MENU_ITEM_LIST[i][2]);
            }
            menuList.add(new SlideMenuItem.MenuItem(index, title, description));
        }
        return menuList;
    }

    /**
     * Type 3 selects the system update title and type 2 its own variant. Type 1 and every other
     * value fall back to the generic software update title.
     */
    private String getSoftwareUpdateTitle(int type) {
        String title;
        switch (type) {
            case 3:
                title = getString(R.string.menu_system_update);
                break;

            case 2:
                title = getString(R.string.menu_att_software_update);
                break;

            case 1:
            default:
                title = getString(R.string.menu_software_update);
                break;
        }
        return title;
    }

    /**
     * Uses the same type rules as getSoftwareUpdateTitle, so each title is paired with its
     * matching description.
     */
    private String getSoftwareUpdateDescription(int type) {
        String description;
        switch (type) {
            case 3:
                description = getString(R.string.menu_system_update_description);
                break;

            case 2:
                description = getString(R.string.menu_att_software_update_description);
                break;

            case 1:
            default:
                description = getString(R.string.menu_software_update_description);
                break;
        }
        return description;
    }

    /**
     * Indexes 1 to 3 are shown only if ContentHelper allows that content. Any index without a case
     * is enabled by default.
     */
    private boolean isMenuEnable(int menuIndex) {
        boolean flag = true;
        switch (menuIndex) {
            case 1:
                flag = ContentHelper.canDisplayShowMeTab(mContext);
                break;
            case 2:
                flag = ContentHelper.canDisplayHowtos(mContext);
                break;
            case 3:
                flag = ContentHelper.canDisplayFaqTab(mContext);
                break;
            case 7:
                // The update row is shown only when both ACCCustomizationUtil SKU checks are false
                // and HtcUtil finds a software update to open.
                flag = !(ACCCustomizationUtil.isVerizonSku() || ACCCustomizationUtil
                        .isVZWSkubyHelpACC()) && HtcUtil.isSoftwareUpdateExist(mContext);
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Item 0 goes home without a permission check. Items 1 to 3 go through
     * checkPermissionSwitchFragment, and 7 launches software update. In every case, the sliding
     * menu is toggled afterwards, if it exists.
     */
    final void doMenuItemClick(int itemIndex) {
        switch (itemIndex) {
            case 0:// header item
                switchFragment(0);
                break;

            case 1:
                checkPermissionSwitchFragment(1);
                break;

            case 2:
                checkPermissionSwitchFragment(2);
                break;

            case 3:
                checkPermissionSwitchFragment(3);
                break;

            case 7:
                HtcUtil.goToSoftwareUpdate(this);
                break;

            default:
                break;
        }
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
        }
    }

    // Action bar relative methods
    private void setupActionBar() {
        // The sliding menu is built even when there is no action bar container. Without that
        // container, the menu icon and search button are not added and mHeaderSearch stays null.
        setupSlidingMenu();

        setActionBarBackUpEnabled(false);
        if (mActionBarContainer != null) {
            mActionBarContainer.addStartView(getSliderMenuIcon());
            mHeaderSearch = new ActionBarItemView(this);
            mHeaderSearch.setIcon(R.drawable.icon_btn_search_dark);
            mHeaderSearch.setVisibility(View.VISIBLE);
            mHeaderSearch.setClickable(true);
            mHeaderSearch.setOnClickListener(mSearchClickListener);
            mActionBarContainer.addEndView(mHeaderSearch);
        }
    }

    /**
     * Field initializers run during construction, so both listeners exist before onCreate reaches
     * setupActionBar.
     */
    View.OnClickListener mSearchClickListener = new TipsSearchClickListener(this);

    private View.OnClickListener mMenuClickListener = new SlidingMenuToggleClickListener(this);

    /**
     * Builds the icon that opens the side menu. It fills the action bar height and gets horizontal
     * padding from common_m2.
     */
    private View getSliderMenuIcon() {
        ImageView imageView = new ImageView(this);

        int imagePadding = (int) getResources().getDimension(R.dimen.common_m2);
        imageView.setImageResource(R.drawable.icon_btn_list_view_dark);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setPadding(imagePadding, 0, imagePadding, 0);
        imageView.setOnClickListener(mMenuClickListener);
        imageView.setContentDescription(getResources().getString(
                R.string.talkback_slider_menu_description));
        return imageView;
    }

    // ***************************************************
    // switch fragment
    // ***************************************************
    public void switchFragment(int index) {
        // Asking for the fragment already shown does nothing, so no new fragment instance replaces
        // the current one.
        if (mFragmentIndex == index) {
            return;
        }
        setupFragment(index);
    }

    /**
     * Order matters: a null fragment (unknown index) returns before mFragmentIndex, the title or
     * the search button change. Only a valid index updates all of them together.
     */
    private void setupFragment(int index) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = getFragment(index);
        if (fragment == null) {
            return;
        }
        mFragmentIndex = index;
        fragmentTransaction.replace(R.id.main, fragment);
        // Committing while allowing state loss means a commit after the activity saved its state,
        // as from onNewIntent or a delayed permission task, does not throw.
        fragmentTransaction.commitAllowingStateLoss();
        checkShowHeaderSearch(index);
        switchActionBarTitle(getActionBarTitleId(index));
        Handler handler = new Handler();
        // The background update is posted to this thread's looper, so it runs after the current
        // work finishes, not inside this transaction.
        handler.post(new SwitchBkgRunnable(this, index));
    }

    private void switchActionBarTitle(int stringId) {
        setActionbarPrimaryText(getString(stringId));
        if (mActionBarContainer != null) {
            mActionBarContainer.setUpdatingViewText(3, stringId);
        }
    }

    /**
     * Search is offered only on the three tips fragments and hidden on home.
     */
    private void checkShowHeaderSearch(int index) {
        if (mHeaderSearch == null)
            return;

        if ((index == 1) || (index == 2) || (index == 3)) {
            mHeaderSearch.setVisibility(View.VISIBLE);
        } else {
            mHeaderSearch.setVisibility(View.GONE);
        }
    }

    final int getBkgIndex(int fragmentIndex) {
        // Home maps to background 1 and every other fragment to 0; for example, fragment 2 gives
        // 0.
        int index = fragmentIndex == 0 ? 1 : 0;
        return index;
    }

    private int getActionBarTitleId(int index) {
        // Home and any unknown index keep the app name as the title.
        int stringId = R.string.app_name;
        switch (index) {
            case 0:
                break;

            case 1:
                stringId = R.string.menu_product_tour;
                break;

            case 2:
                stringId = R.string.menu_how_to;
                break;

            case 3:
                stringId = R.string.menu_faq;
                break;

            default:
                break;
        }
        return stringId;
    }

    /**
     * A new fragment instance is created on every call. The tips fragments get the action bar
     * container, which may be null.
     */
    private Fragment getFragment(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new ShowMeFragmentEx(mActionBarContainer);
                break;
            case 2:
                fragment = new HowtosFragmentEx(mActionBarContainer);
                break;
            case 3:
                fragment = new FaqFragmentEx(mActionBarContainer);
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * For tips indexes, the switch happens now only when no request code exists for the
     * permission, or when handleRequestPermission returns true. On false, the SwitchFragmentTask
     * passed with it holds the index so its run() can switch later. Other indexes switch directly.
     */
    public void checkPermissionSwitchFragment(int fragmentIndex) {
        if (fragmentIndex == 1 || fragmentIndex == 2 || fragmentIndex == 3) {
            WeakReference activity = new WeakReference<GenericMainActivity>(
                    this);
            RequestPermissionUtil.PendingPermissionTask task = new SwitchFragmentTask(this, fragmentIndex);
            String permission = getPermissionByIndex(fragmentIndex);
            int requestCode = RequestPermissionUtil.getPermissionRequestCode(permission);
            if (requestCode != -1) {
                if (!handleRequestPermission(activity, permission, requestCode, task)) {
                    debug.d(TAG, "Return, doesn't have permision:" + permission);
                    return;
                }
            }
        }
        switchFragment(fragmentIndex);
    }

    private String getPermissionByIndex(int fragmentIndex) {
        // All three tips fragments need the same storage permission. Other indexes get the empty
        // string, but the only caller passes just 1 to 3.
        String permission = "";
        switch (fragmentIndex) {
            case 1:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 2:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 3:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            default:
                break;
        }
        return permission;
    }

    /**
     * Static, and holding only a weak reference, so a pending permission request does not keep the
     * activity alive.
     */
    private static class SwitchFragmentTask extends RequestPermissionUtil.PendingPermissionTask {
        private WeakReference<Activity> mWeakActivity;
        private int mFragmentIndex = 0;

        public SwitchFragmentTask(Activity activity, int fragmentIndex) {
            mWeakActivity = new WeakReference<Activity>(activity);
            mFragmentIndex = fragmentIndex;
        }

        @Override
        public void run() {
            if (mWeakActivity == null) {
                debug.d(TAG, "mWeakActivity is null");
                return;
            }
            final Activity activity = mWeakActivity.get();
            // Skips the switch when the activity is gone, finishing or destroyed, because
            // committing a fragment there would have no screen to show.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                debug.d(TAG, "target is null");
                return;
            }

            // The cast holds because the only construction passes a GenericMainActivity.
            GenericMainActivity mainActivity = (GenericMainActivity) activity;
            mainActivity.switchFragment(mFragmentIndex);
        }

    }

}
