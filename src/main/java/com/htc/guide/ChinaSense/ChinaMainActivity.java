/*
 * Runs the home screen: a grid of help entries plus a sign-in strip with an avatar that reflects
 * the account state. onCreate registers the account broadcast receiver, builds the grid from
 * gridItems filtered by isItemAvailable, creates the image loader and asks for the profile URL.
 * The base-class callbacks signInFinish, signInFail and logOutFinish, and refreshLoginState on
 * each resume, all go through updateLoginUI. That method is the only place loggedIn changes, and
 * it also refreshes the settings menu. A profile URL goes to the image loader, and onLoadCompleted
 * sets both the avatar and a large background made from it, recycling the previous bitmaps first;
 * onDestroy recycles them and releases the loader.
 */
package com.htc.guide.ChinaSense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.SignInMonitorBaseActivity;
import com.htc.guide.sync.SyncTestActivity;
import com.htc.guide.util.HtcAccountUtil;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.ImageUtils.ImageLoader;
import com.htc.guide.widget.HelpGridItem;
import com.htc.guide.widget.HelpGridItemAdapter;
import com.htc.lib1.cc.widget.HtcGridView;
import com.htc.lib1.cc.widget.HtcOverlapLayout;

import java.util.ArrayList;

public class ChinaMainActivity extends SignInMonitorBaseActivity implements ImageLoader.OnImageLoaderListener{

    private static final String logTag = "ChinaMainActivity_Log";
    boolean isVisible = false;
    /**
     * The login state last applied to the UI. updateLoginUI compares against it so that repeated
     * callbacks with the same state do nothing, and onPrepareOptionsMenu reads it to show or hide
     * the settings group.
     */
    boolean loggedIn = false;
    /** Set when the user taps the sign-in strip; AccountChangeReceiver reads and clears it. */
    boolean isManualSignIn = false;
    private Context appContext;
    private Resources resources;

    private static int numColumns = 3;

    /**
     * Each row holds {item ID, icon drawable, label string}. The ID decides availability in
     * isItemAvailable, the destination in onHomeItemClick's switch and, for 7, a literal label in
     * buildHomeItems.
     */
    private static final Object[][] gridItems = new Object[][] {
            { 0, R.drawable.htchome_icon_phone_no_updates_icon_3rd, R.string.csense_item_phone_update },
            { 1, R.drawable.htchome_icon_phonehelp_3rd, R.string.csense_item_phone_support },
            { 2, R.drawable.htchome_icon_htcmall_3rd, R.string.csense_item_htc_shop },
            { 3, R.drawable.htchome_icon_htccommunity_3rd, R.string.csense_item_htc_community },
            { 4, R.drawable.htchome_icon_contactus_3rd, R.string.csense_item_contact_us },
            { 5, R.drawable.htchome_icon_repairservice_3rd, R.string.csense_item_repair },
            { 6, R.drawable.htchome_icon_onlinesupport_3rd, R.string.csense_item_feedback },
            { 7, R.drawable.htchome_icon_repairservice_3rd, R.string.csense_item_repair }, //Sync test
    };

    /* Permissions */
    private static String[] requiredPermissions = {
            Manifest.permission.READ_CONTACTS
    };

    private static String[] desiredPermissions = {
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected String[] getRequiredPermissions(){
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }


    private ImageView photoView = null;
    private ImageLoader imageLoader = null;

    private TextView tipText = null;
    private Bitmap photo = null;
    private Bitmap largePhoto = null;


    /**
     * Both listeners keep a reference to this activity. The receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    private View.OnClickListener clickListener = new ChinaSignInClickListener(this);
    private BroadcastReceiver accountReceiver = new AccountChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_china_home_activity);
        setWindowBkg(2);

        configureActionBar();

        appContext = getApplicationContext();
        resources = getResources();

        // Registered once per instance, so the unregisterReceiver call in onDestroy always has a
        // matching registration.
        registerAccountReceiver();

        setupViews();

        // The loader is created before checkProfileUrl, so a profileReady callback finds a loader;
        // profileReady skips loading when imageLoader is null.
        imageLoader = new ImageLoader(appContext, this);
        checkProfileUrl(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up sign-in changes made while the screen was in the background. updateLoginUI
        // ignores the call when the state has not changed.
        refreshLoginState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(photo);
        recycleBitmap(largePhoto);

        // Nulling the loader makes any later profileReady skip the load instead of using a
        // released loader.
        if( imageLoader != null ){
            imageLoader.release();
            imageLoader = null;
        }

        unregisterReceiver(accountReceiver);
    }

    //  Build menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        int menuTitle = R.string.nn_settings;
        // Group 1 holds the settings entry; onPrepareOptionsMenu shows it only while signed in.
        menu.add(1, Menu.FIRST, 0, menuTitle); //preference

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // invalidateOptionsMenu in updateLoginUI re-runs this, so the group follows each login
        // change.
        menu.setGroupVisible(1, loggedIn);
        menu.setGroupEnabled(1, loggedIn);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu.FIRST opens the settings screen and Menu.NONE asks the base class to log out; other
        // IDs are consumed with no action.
        switch (item.getItemId()) {
            case Menu.NONE:
                requestLogout();
                break;
            case Menu.FIRST:
                Intent prefIntent = new Intent(this, ChinaSettingsActivity.class);
                startActivity(prefIntent);
                break;
            default:
                break;
        }

        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int getWindowFeatureFlag(){
        return 9;
    }

    @Override
    protected boolean isActoinBarTransparent(){
        return true;
    }

    @Override
    protected void setWindowsInset(View root) {
        // An overlap root is not inset below the action bar but is inset for the status bar, which
        // fits the transparent action bar declared below. Any other root is only logged.
        if (root != null) {
            if (root instanceof HtcOverlapLayout) {
                Log.d(logTag, "overlap, root:" + root);
                HtcOverlapLayout overlap = (HtcOverlapLayout) root;
                overlap.setInsetActionbarTop(false);
                overlap.setInsetStatusBar(true);
            }else {
                Log.d(logTag,"not overlap layout:"+root);
            }
        }else {
            Log.d(logTag,"root is null");
        }
    }

    @Override
    protected String getActionBarTitle() {
        // The action bar is transparent and shows no title.
        return "";
    }

    private void configureActionBar() {
        setActionBarBackUpEnabled(false);
    }

    /**
     * Walks gridItems in order, keeping only the rows isItemAvailable accepts and resolving their
     * drawable and string. For example, with no repair warranty and isChinaSense false, rows 5, 6
     * and 7 are dropped and the list holds IDs 0 to 4.
     */
    private ArrayList<Object> buildHomeItems() {
        final int listSize = gridItems.length;
        ArrayList<Object> list = new ArrayList<Object>(listSize);

        for (int i = 0; i < listSize; i++) {
            final int itemID = (Integer) (gridItems[i][0]);
            final boolean available = isItemAvailable(itemID);

            if (available) {
                Drawable drawable = resources.getDrawable((Integer) gridItems[i][1]);
                String text = getString((Integer) gridItems[i][2]);

                if (itemID == 7){
                    // sync test item
                    text = "Sync Test Activity";
                }

                HelpGridItem.ChinaHomeItem item = new HelpGridItem.ChinaHomeItem(
                        itemID,
                        drawable, text
                );
                list.add(item);
            }
        }

        return list;
    }

    /**
     * ID 5 depends on a repair warranty being present, 6 on isChinaSense and 7 is always hidden;
     * every other ID is shown.
     */
    private boolean isItemAvailable(int ID){
        boolean available = true;

        switch (ID){
            case 5:
                available = HtcUtil.isRepairWarrantyExist();
                break;
            case 6:
                available = HtcUtil.isChinaSense();
                break;
            case 7:
                available = false;
                break;
            default:
                available = true;
        }

        return available;
    }

    /**
     * The avatar starts as the guest icon. Because loggedIn starts false, an initial
     * updateLoginUI(false) changes nothing and this guest state stays.
     */
    private void setupViews() {
        photoView = (ImageView) findViewById(R.id.im_photo);
        photoView.setImageResource(R.drawable.htchelp_icon_guest_3rd);

        HelpGridItemAdapter adapter = new HelpGridItemAdapter(appContext, buildHomeItems());

        HtcGridView gridView = (HtcGridView) findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
        gridView.enableAnimation(1, false);
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ChinaHomeItemClickListener(this));

        tipText = (TextView) findViewById(R.id.tv_text);
        View pressArea = findViewById(R.id.fl_press_area);
        // Tapping the press area runs the sign-in click listener.
        pressArea.setOnClickListener(clickListener);

    }

    private void refreshLoginState() {
        // This local shadows the field; updateLoginUI compares the two to decide whether anything
        // changes.
        boolean loggedIn = isAccountSignIn();
        updateLoginUI(loggedIn);
    }

    /**
     * Acts only on a real state change. Signing in sets a greeting with the account name, while
     * the avatar itself arrives later through profileReady and onLoadCompleted. Signing out
     * recycles both bitmaps and restores the guest icon, the sign-in prompt and the default
     * background.
     */
    private void updateLoginUI(boolean loggedIn) {
        if (this.loggedIn != loggedIn) {
            Log.d(logTag, "checkLoginUI(), login state changed from " + this.loggedIn + " to " + loggedIn);

            this.loggedIn = loggedIn;

            if (this.loggedIn) {
                String hiText = getString(R.string.csense_login_hi_account, HtcAccountUtil.getHtcAccountName(appContext));
                tipText.setText(hiText);
            } else {
                recycleBitmap(photo);
                photoView.setImageResource(R.drawable.htchelp_icon_guest_3rd);
                tipText.setText(R.string.csense_login);

                recycleBitmap(largePhoto);
                switchChinaHomeBkg(null);
            }

            // Makes onPrepareOptionsMenu run again with the new loggedIn value.
            invalidateOptionsMenu();
        }

    }


    /**
     * Cases follow the gridItems ID numbering 0 to 7. The shop (2) and the community (3) need a
     * network connection and show a dialog instead when there is none.
     */
    final void onHomeItemClick(int position) {
        if (this == null) {
            Log.d(logTag, "doItemClick, activity is null!");
            return;
        }

        switch (position) {
            case 0:
                HtcUtil.goToSoftwareUpdate(this);
                break;
            case 1:
                HtcUtil.goToChinaSupportActivity(this);
                break;

            case 2: //E-Shop
                if (isNetworkConnected()) {
                    HtcUtil.goToEShopPage(this);
                } else {
                    showNetworkDialog();
                }
                break;
            case 3: //community
                if (isNetworkConnected()) {
                    HtcUtil.goToCommunityPage(this);
                } else {
                    showNetworkDialog();
                }
                break;
            case 4: //contact us
                HtcUtil.goToContactUsActivity(this);
                break;
            case 5:
                HtcUtil.goToRepairActivity(this);
                break;
            case 6:
                HtcUtil.goToFeedbackPagerActivity(this, 0);
                break;
            case 7:
            {
                Intent intent = new Intent();
                intent.setClassName(this, SyncTestActivity.class.getName());
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignores null, so it can be called on bitmaps that were never loaded.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }



    @Override
    public void onLoadCompleted( Bitmap bmp ) {
        Log.d(logTag, "onLoadCompleted, bmp:" + bmp);

        if (photoView == null) {
            return;
        }

        if(loggedIn){
            if (bmp != null) {

                recycleBitmap(photo);
                photo = bmp;
                photoView.setImageBitmap( photo );

                recycleBitmap(largePhoto);
                // The large background is derived from the same small bitmap and replaces the
                // previous one, which is recycled first.
                largePhoto = HtcAssetUtil.getChinaLargePhoto(this, bmp);
                switchChinaHomeBkg(largePhoto);
            } else {
                showGuestAvatar();
            }
        }else {
            showGuestAvatar();
        }
    }

    /**
     * Recycles both bitmaps and returns the avatar and background to their defaults, as sign-out
     * does.
     */
    private void showGuestAvatar() {
        recycleBitmap(photo);
        photoView.setImageResource(R.drawable.htchelp_icon_guest_3rd);

        recycleBitmap( largePhoto );
        switchChinaHomeBkg(null);
    }

    @Override
    protected void signInFinish(String accessToken) {
        Log.d(logTag, "singInFinish");
        updateLoginUI(true);
    }

    @Override
    protected void signInFail() {
        Log.d(logTag, "signInFail");
        updateLoginUI(false);
    }

    @Override
    protected void logOutFinish() {
        Log.d(logTag, "logOutFinish");
        updateLoginUI(false);
    }

    @Override
    protected void profileReady(String url) {
        Log.d(logTag, "profileReady");
        if(!TextUtils.isEmpty(url)){
            if( imageLoader != null ){
                imageLoader.displayImage( url );
            }
        }else {
            Log.d(logTag, "profileReady(), profilePictureUrl is empty!");
            showGuestAvatar();
        }
    }

    @Override
    protected void tokenReady(String token) {
        Log.d(logTag, "tokenReady tokenReady");
    }

    /**
     * Listens for the account add and remove completion broadcasts. Only senders holding the named
     * permission are delivered.
     */
    private void registerAccountReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.cs.identity.ADD_ACCOUNT_COMPLETED");
        filter.addAction("com.htc.cs.identity.REMOVE_ACCOUNT_COMPLETED");

        this.registerReceiver(accountReceiver, filter, "com.htc.permission.APP_DEFAULT", null );
    }
}
