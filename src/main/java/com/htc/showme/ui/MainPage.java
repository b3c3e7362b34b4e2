/*
 * Hosts a pager of tab fragments under a custom action bar that has a dropdown title and a search
 * button. It routes launch intents to the matching tab and sends menu, back and tap-to-top events
 * to whichever page is showing. It also runs a pull-down-to-refresh state machine on the action
 * bar container. The static flags sUpdatingFlag and sCheckingUpdate carry that state between the
 * pull gesture, triggerUpdate and refreshActionbarUi. Listeners and receivers registered in
 * onResume are removed in onPause, so the two methods must stay paired. Clearing how-tos runs a
 * CleanerThread, which deletes through a content provider and then messages the handler.
 */
package com.htc.showme.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.view.viewpager.HtcTabFragmentPagerAdapter;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.ui.dialogs.DialogFactory;
import com.htc.showme.ui.fragments.BaseFragment;
import com.htc.showme.ui.fragments.HowtosFragment;
import com.htc.showme.ui.fragments.HtcPagerFragmentEx;
import com.htc.showme.update.StateReceiver;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.utils.ConverterHelper;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class MainPage extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Milliseconds, because CleanerThread passes it to Thread.sleep when it was started with a
     * pending clean.
     */
    public static final int FAKE_PULLDOWN_TIME = 1000;

    static final String TAG = MainPage.class.getSimpleName();

    /**
     * Menu.FIRST is 1, so this id is 2, distinct from the sync-settings item (id 1) and from case
     * 6 in onOptionsItemSelected.
     */
    public static final int MENU_ITEM_CLEAR_HOWTOS = Menu.FIRST + 1;

    /**
     * Armed by onTabPullDownRelease and cleared by triggerUpdate once a connection is found; being
     * static, it is shared by every instance of this activity.
     */
    static public boolean sUpdatingFlag = false;
    /**
     * When true, refreshActionbarUi shows updating state 3 instead of the last-updated text;
     * onPause and the offline branch of triggerUpdate reset it.
     */
    static public boolean sCheckingUpdate = false;

    public static boolean sDeploying = false;

    private HtcPagerFragmentEx pagerFragment;

    /**
     * Consumed once by onResume, which turns it into cleanPending, shows dialog 2 and sets it back
     * to false.
     */
    public static boolean needToCleanHowto = false;

    public static final int MENU_GROUP_HOWTO = 1;

    private final static Uri DELETE_URI = new Uri.Builder().scheme("content").authority("com.htc.showme.cleaner")
            .path("delete").build();

    private ActionBarExt actionBarExt;
    private ActionBarDropDown actionDropDown;
    private ActionBarItemView searchItemView;
    public ActionBarContainer mActionContainer;

    private Dialog connectionDialog = null;

    HtcProgressDialog clearProgressDialog = null;
    Dialog pendingDialog = null;
    private CleanerThread cleanerThread;
    /**
     * Handed to the next CleanerThread as its delay flag, then reset, so only one clean run is
     * delayed.
     */
    private boolean cleanPending = false;
    final Handler handler = new ProgressDismissHandler(this);

    /**
     * Each true index becomes one selection argument via CleanerThread.setSelectedItems; {true,
     * false} yields {"0"}.
     */
    private boolean[] howtoSelection = new boolean[] {
            true, false
    };

    /**
     * Registered in onResume with the STATE permission and unregistered in onPause.
     */
    private StateReceiver stateReceiver = new MainStateReceiver(this);

    private BroadcastReceiver tapToTopReceiver;
    private IntentFilter tapToTopFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        // Cancels any pending reminder alarm whenever this page is created.
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(Utils.geRemindIntent(getApplicationContext()));

        SMLog.d(TAG, "onCreate");

        // The receiver and filter are built once here and reused by each onResume registration.
        tapToTopReceiver = new TapToTopReceiver();
        tapToTopFilter = new IntentFilter();
        tapToTopFilter.addAction(Constants.ACTION_TAP_TO_TOP);

        initPagerFragment();
        prepareActionBar();
        // The dialog is kept in a field so onPause can dismiss it.
        if (!ConnectivityHelper.isConnectionAvailable(getApplicationContext())) {
            connectionDialog = DialogFactory.getConnectionErrorDialog(this);
            connectionDialog.show();
        }
    }

    /**
     * Each call replaces the container's fragment with a brand-new pager, so a later call drops
     * the previous pager and its child pages. The tag only records whether the ShowMe tab could be
     * displayed at creation time. The commit is asynchronous, which is why getCurrentFragment and
     * processIntent check getView before using the pager.
     */
    private void initPagerFragment() {
        SMLog.d(TAG, "createCarousel()");
        pagerFragment = new HtcPagerFragmentEx();
        String tag;
        if (ContentHelper.canDisplayShowMeTab(this)) {
            tag = "PagerCanDisplayShowMe";
        } else {
            tag = "PagerCanNotDisplayShowMe";
        }
        getFragmentManager().beginTransaction().replace(R.id.pf_container, pagerFragment, tag)
                .commit();

        View root = findViewById(R.id.pf_container);
        if (root != null) {
            // The container must be an HtcOverlapLayout; the insets place the pager below the
            // action bar and the status bar.
            HtcOverlapLayout overlap = (HtcOverlapLayout) root;
            overlap.setInsetActionbarTop(true);
            overlap.setInsetStatusBar(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View root = findViewById(R.id.pf_container);
        if (root != null) {
            ((HtcOverlapLayout) root).requestLayout();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SMLog.d(TAG, "onSharedPreferenceChanged, key = " + key);
        if (key.equals("canshowmetab")) {
            initPagerFragment();
        } else if (key.equals("canfaqtab")) {
            pagerFragment.updateRightTab();
        }
    }

    private void prepareActionBar() {
        SMLog.d(TAG, "prepareActionBar");
        // mActionContainer is set here and used by every pull-down and updating-state method, so
        // those methods depend on onCreate having run this first.
        actionBarExt = new ActionBarExt(getWindow(), getActionBar());
        mActionContainer = actionBarExt.getCustomContainer();

        actionDropDown = new ActionBarDropDown(this);
        actionDropDown.setPrimaryText(R.string.nn_tips_help);
        mActionContainer.addCenterView(actionDropDown);

        searchItemView = new ActionBarItemView(this);
        searchItemView.setIcon(R.drawable.icon_btn_search_dark);
        searchItemView.setContentDescription(getString(R.string.va_search));
        mActionContainer.addEndView(searchItemView);
        // Tapping the search icon is handled by SearchClickListener; the hardware search key is
        // handled separately in dispatchKeyEvent.
        searchItemView.setOnClickListener(new SearchClickListener(this));

        setThemeColor();
    }

    @Override
    protected void onStart() {
        SMLog.d(TAG, "onStart");
        // Runs on every start, including a return from the background, so the current intent is
        // checked again each time. That check covers both the SD card redirect and the tab
        // selection.
        processIntent(getIntent());

        super.onStart();
    }

    @Override
    protected void onResume() {
        SMLog.d(TAG, "onResume");
        super.onResume();

        // Both preference files are registered here and unregistered in the same way in onPause.
        SharedPreferences mSharedPreferences = getSharedPreferences("canshowmetab", 0);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        mSharedPreferences = getSharedPreferences("canfaqtab", 0);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Only broadcasts from senders that hold the named permission are delivered to the
        // receiver.
        registerReceiver(stateReceiver, Constants.FILTER_ACTION_STATE,
                "com.htc.showme.permission.STATE", null);

        registerReceiver(tapToTopReceiver, tapToTopFilter, "com.htc.permission.APP_PLATFORM", null);

        Utils.handleStickyStateWhenResume(this);

        // check for updates off the UI thread
        Utils.runInSeparateThread(new SdCardCheckRunnable(this));

        // A clean requested elsewhere is deferred, so the next menu clear runs its CleanerThread
        // after a FAKE_PULLDOWN_TIME delay.
        if (needToCleanHowto) {
            SMLog.i(TAG, "needToCleanHowto!");
            cleanPending = true;
            showDialog(2);
            needToCleanHowto = false;
        }

        // Brings the action bar in line with sCheckingUpdate and the stored last-check date.
        refreshActionbarUi();
    }

    /**
     * Checks for updates if 'updateWhenOpened' is set and a timed-out sync is
     * allowed.
     */
    final void checkUpdateWhenOpened() {
        SMLog.d(TAG, "checkUpdateWhenOpened");
        // Both the account preference and the sync timeout must allow it; otherwise nothing
        // happens.
        if (AccountHelper.updateWhenOpened(getApplicationContext())) {
            if (UpdateManager.isTimeOutSyncAllowed(getApplicationContext())) {
                checkUpdateWhenSynchronizable();
            }
        }
    }

    /**
     * Starts an update check in a new thread if the account is synchronizable.
     */
    private void checkUpdateWhenSynchronizable() {
        SMLog.d(TAG, "checkUpdateWhenSyncronizable");
        if (AccountHelper.isSynchronizable(getApplicationContext())) {
            // A new thread is started on every qualifying call; nothing here stops two checks from
            // running at once.
            final Thread updateCheckThread = new Thread(new UpdateCheckRunnable(this));
            updateCheckThread.start();
        }
    }

    /**
     * Maps pager scrolling onto the action bar's rotation indicator. The indicator is frozen while
     * the state is 2 (released) or 3 (checking), so scrolling cannot disturb an update in
     * progress.
     */
    public void handleGapChanged(int oldFocusPos, int newFocusPos) {
        if ((mActionContainer.getUpdatingState() != 2)
                && (mActionContainer.getUpdatingState() != 3)) {
            mActionContainer.setRotationMax(newFocusPos);
            mActionContainer.setRotationProgress(oldFocusPos);
        }
    }

    public void overScrollToBoundary() {
        if ((mActionContainer.getUpdatingState() != 2)
                && (mActionContainer.getUpdatingState() != 3)) {
            // Setting progress equal to the maximum shows the indicator fully pulled.
            mActionContainer.setRotationProgress(mActionContainer.getRotationMax());
        }
    }

    public void setUpdatingState(int state) {
        mActionContainer.setUpdatingState(state);
    }

    /**
     * Index 3 is used for the checking text and index 1 for the last-updated text in this class.
     */
    public void setUpdatingViewText(int idx, int resId) {
        mActionContainer.setUpdatingViewText(idx, resId);
    }

    public void setUpdatingViewText(int idx, String text) {
        mActionContainer.setUpdatingViewText(idx, text);
    }

    @Override
    protected void onPause() {
        SMLog.d(TAG, "onPause");
        super.onPause();

        SharedPreferences mSharedPreferences = getSharedPreferences("canshowmetab", 0);
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        mSharedPreferences = getSharedPreferences("canfaqtab", 0);
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        // unregisterReceiver throws if the receiver is not registered, so this relies on onResume
        // having registered both receivers.
        unregisterReceiver(stateReceiver);
        unregisterReceiver(tapToTopReceiver);

        // Clears the checking flag, so the next onResume shows the idle state with the
        // last-updated text.
        sCheckingUpdate = false;

        // A dialog is dismissed and its field cleared only if it is still showing.
        if (pendingDialog != null) {
            if (pendingDialog.isShowing()) {
                pendingDialog.dismiss();
                pendingDialog = null;
            }
        }

        if (connectionDialog != null) {
            if (connectionDialog.isShowing()) {
                SMLog.w(TAG, "mConnectionDialog dismiss!!");
                connectionDialog.dismiss();
                connectionDialog = null;
            }
        }
    }

    @Override
    protected void onStop() {
        SMLog.d(TAG, "onStop");

        removeCallbacks(getCurrentFocus());
        super.onStop();
    }

    /**
     * Returns null until the pager fragment has a view, a pager and an adapter. Otherwise the
     * adapter gives the tag of the current page, and that tag is used to look up the page fragment
     * in the pager's child fragment manager.
     */
    final Fragment getCurrentFragment() {
        if (pagerFragment != null && pagerFragment.getView() != null
                && pagerFragment.getPager() != null && pagerFragment.getAdapter() != null) {
            HtcTabFragmentPagerAdapter adapter = (HtcTabFragmentPagerAdapter) pagerFragment
                    .getAdapter();
            int pos = pagerFragment.getPager().getCurrentItem();
            String tag = adapter.getPageTag(pos);
            Fragment f = pagerFragment.getChildFragmentManager().findFragmentByTag(tag);
            return f;
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Group 3, item 1 is the sync-settings entry; onPrepareOptionsMenu hides it when no
        // account exists.
        menu.add(3, 1, 0, R.string.menu_syncsettings);
        menu.add(MENU_GROUP_HOWTO, MENU_ITEM_CLEAR_HOWTOS, 0, R.string.dialog_clear_howtos);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SMLog.d(TAG, "onPrepareOptionsMenu()");
        // Before the pager is initialised, group visibility is left unchanged and the page is not
        // consulted.
        if (pagerFragment.isInited()) {
            Fragment f = getCurrentFragment();
            // The clear item shows only when the current page is a HowtosFragment that reports
            // having items.
            menu.setGroupVisible(MENU_GROUP_HOWTO,
                    f != null && f instanceof HowtosFragment && !((HowtosFragment) f).isHowtoEmpty());
            // the menu item (sync setting) should disappear if no account is existed
            menu.setGroupVisible(3,
                    AccountHelper.doesAccountExist(getApplicationContext()));

            if (f != null) {
                // Lets the visible page adjust the menu after the activity's own changes.
                f.onPrepareOptionsMenu(menu);
            }
        }

        return true;
    }

    /**
     * The three factories target this activity explicitly; processIntent reads the action to pick
     * the tab.
     */
    public static Intent getLaunchShowme(Context context) {
        Intent intent = new Intent("com.htc.showme.SHOWME");
        intent.setComponent(new ComponentName(context, MainPage.class));
        return intent;
    }

    public static Intent getLaunchHowTo(Context context) {
        Intent intent = new Intent("com.htc.showme.HOWTO");
        intent.putExtra("howto_index", true);
        intent.setComponent(new ComponentName(context, MainPage.class));
        return intent;
    }

    public static Intent getLaunchFAQ(Context context) {
        Intent intent = new Intent("com.htc.showme.FAQ");
        intent.putExtra("faq_index", true);
        intent.setComponent(new ComponentName(context, MainPage.class));
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case 1:
                SMLog.d(TAG, "menu item selected: SYNC_SETTING");
                Intent intent = new Intent("android.settings.ACCOUNT_SYNC_SETTINGS");
                // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK
                // is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("account", AccountHelper.getAccount(getApplicationContext()));
                getApplicationContext().startActivity(intent);
                break;
            case MENU_ITEM_CLEAR_HOWTOS:
                SMLog.i(TAG, "menu item selected: CLEAR");
                // The progress dialog appears before the delete runs; the handler later receives
                // the cleaner's completion message.
                clearProgressDialog = (HtcProgressDialog) DialogFactory
                        .getClearProgressDialog(this);
                clearProgressDialog.show();
                final Fragment f = getCurrentFragment();
                if (f != null && f instanceof HowtosFragment) {
                    ((HowtosFragment) f).collapseList();
                }
                // cleanPending is read and then cleared, so only this run gets the delay.
                cleanerThread = new CleanerThread(handler, cleanPending);
                cleanPending = false;
                cleanerThread.setSelectedItems(howtoSelection);
                cleanerThread.start();
                break;
            case 6:
                Bundle bundle = new Bundle();
                bundle.putString("pkgName", getPackageName());
                bundle.putString("appName", getResources().getString(R.string.nn_tips_help));
                // Sends the package name and the localized app name as extras to the feedback
                // action.
                startActivity(new Intent("com.htc.userfeedback.intent.action.send").putExtras(bundle));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id, Bundle arg) {
        SMLog.d(TAG, "onCreateDialog id = " + id);
        Dialog dialog = null;
        switch (id) {
            case 5:
                dialog = DialogFactory.getUpdateContentProgressDialog(this);
                break;
            case 1:
                dialog = DialogFactory.getConnectionErrorDialog(this);
                break;
        }
        return dialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        // Holds the key code, not the action; the key action is read separately where needed.
        int action = event.getKeyCode();
        SMLog.d(TAG, "dispatchKeyEvent" + action);

        switch (action) {
            // The search key is consumed and opens CustomSearchActivity once, on key up.
            case KeyEvent.KEYCODE_SEARCH:
                // search
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(this, CustomSearchActivity.class));
                    startActivity(i);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // A long-pressed MENU key is swallowed by returning true without dispatching it.
                if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == 0) {
                    ret = super.dispatchKeyEvent(event);
                }
                // Else: ignore the MENU key.
                break;
            case KeyEvent.KEYCODE_BACK:
                final Fragment f = getCurrentFragment();
                // If the current page is a HowtosFragment and collapseList returns true, the BACK
                // press is consumed; otherwise it goes on to normal handling.
                ret = f != null && f instanceof HowtosFragment
                        && ((HowtosFragment) f).collapseList();
                if (!ret) {
                    ret = super.dispatchKeyEvent(event);
                }
                break;
            default:
                ret = super.dispatchKeyEvent(event);
                break;
        }

        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SMLog.d(TAG, "onNewIntent");
        // processIntent stores the new intent with setIntent, so later getIntent calls, such as
        // the one in onStart, see it.
        processIntent(intent);

        super.onNewIntent(intent);
    }

    /**
     * Pre-process intent before going deeper.
     */
    private void processIntent(Intent intent) {
        if (!isSdCardMounted()) {
            SMLog.d(TAG, "SD card not mounted => stard NoSDCard activity ");
            intent.setClass(getApplicationContext(), SdCardError.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
            setIntent(intent.setAction("com.htc.showme.SDCARDERROR"));
        } else if (intent != null) {
            String action = intent.getAction();
            SMLog.d(TAG, "processIntent: " + action);

            // If the pager is not ready yet, no tab is selected and the intent is only stored.
            if (pagerFragment != null && pagerFragment.getView() != null
                    && pagerFragment.getPager() != null && pagerFragment.getAdapter() != null) {
                final HtcViewPager pager = pagerFragment.getPager();
                final HtcTabFragmentPagerAdapter adapter = (HtcTabFragmentPagerAdapter) pagerFragment
                        .getAdapter();
                if ("com.htc.showme.SDCARDERROR".equals(action)) {
                    intent.setClass(getApplicationContext(), SdCardError.class);
                    startActivityForResult(intent, 1);
                } else if ("com.htc.showme.HOWTO".equals(action)) {
                    // Pages are found by the adapter tags "howtos", "showme" and "faq"; any other
                    // action leaves the current page unchanged.
                    pager.setCurrentItem(adapter.getPagePosition("howtos"));
                } else if ("com.htc.showme.SHOWME".equals(action)) {
                    pager.setCurrentItem(adapter.getPagePosition("showme"));
                } else if ("com.htc.showme.FAQ".equals(action)) {
                    pager.setCurrentItem(adapter.getPagePosition("faq"));
                }
            }
            setIntent(intent);
        }
    }

    final boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only or missing card returns false.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SMLog.d(TAG, "onActivityResult");

        // Results that VideoPlayer.videoResult handles are not processed further here.
        if (!VideoPlayer.videoResult(this, requestCode, resultCode, data)) {
            switch (requestCode) {
                case 1:
                    // SdCardError returned OK while the card is still unmounted, so this activity
                    // closes.
                    if (!isSdCardMounted() && resultCode == RESULT_OK) {
                        SMLog.d(TAG, "sd card mounte, result = OK => finish this");
                        finish();
                    }
                    break;
                case 2:
                    if (!ConnectivityHelper.isWifiConnected(getApplicationContext()))
                        DialogFactory.getConnectionErrorDialog(this).show();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Safe to call from worker threads, because the refresh is posted to the UI thread.
     */
    final void refreshOnUiThread() {
        runOnUiThread(new RefreshActionbarTask(this));
    }

    /**
     * While checking, index 3 shows the app name and the state is 3. Otherwise the state is 0 and
     * index 1 shows "last updated" followed by the formatted date, or an empty string if no check
     * is recorded.
     */
    public void refreshActionbarUi() {
        SMLog.d(TAG, "refreshUpdateUi()");
        if (sCheckingUpdate) {
            setUpdatingViewText(3, R.string.nn_tips_help);
            setUpdatingState(3);
        } else {
            setUpdatingState(0);
            Date timeStamp = UpdateManager.getLastCheckDate(this);
            if (timeStamp != null) {
                String text = getString(R.string.last_updated) + " "
                        + ConverterHelper.convertDateToString(this, timeStamp);
                setLastUpdatedText(text);
            } else {
                setLastUpdatedText("");
            }
        }
    }

    void setLastUpdatedText(String text) {
        setUpdatingViewText(1, text);
    }

    /**
     * Does nothing unless a pull release armed sUpdatingFlag. When offline, it shows dialog 1 on
     * the caller and leaves the flag set. When online, it clears the flag, so each release starts
     * at most one update. That update is a forced sync when the refresh timeout allows it or
     * how-tos are forced; otherwise it is a simulated pull-down.
     */
    public void triggerUpdate(Activity callerActivity, boolean forceDownloadHowtos) {
        if (sUpdatingFlag) {
            try {
                Context context = callerActivity.getApplicationContext();
                if (!ConnectivityHelper.isConnectionAvailable(context)) {
                    // Dialog 1 is built by the caller's own onCreateDialog; in this class that is
                    // the connection error dialog.
                    callerActivity.showDialog(1);
                    sCheckingUpdate = false;
                    refreshActionbarUi();
                } else {
                    sUpdatingFlag = false;
                    boolean timeOut = UpdateManager.isTimeOutPullDownToRefreshAllowed(callerActivity);
                    if (timeOut || forceDownloadHowtos) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("force", true);
                        extras.putBoolean("force_download_howtos", forceDownloadHowtos);
                        ContentResolver
                                .requestSync(AccountHelper.getAccount(context), "com.htc.showme", extras);
                    } else {
                        Thread fakePullDownThread = new Thread(new FakePullDownRunnable(this));
                        fakePullDownThread.start();
                    }
                }
            } catch (Exception e) {
                // Any failure while requesting the update is logged and swallowed, so the gesture
                // never crashes the activity.
                SMLog.e(TAG, "can't call for update", e);
            }
        }
    }

    public void onTabPullDownRelease() {
        SMLog.d(TAG, "onTabPullDownRelease() " + mActionContainer.getUpdatingState());
        // Only a pull in state 1 moves to state 2 and arms the update; a release in any other
        // state is ignored.
        if (mActionContainer.getUpdatingState() == 1) {
            mActionContainer.setUpdatingState(2);
            sUpdatingFlag = true;
        }
    }

    public void onTabPullDownCancel() {
        if ((mActionContainer.getUpdatingState() != 2)
                && (mActionContainer.getUpdatingState() != 3)) {
            // A cancelled pull returns to idle, unless an update is already released or running.
            mActionContainer.setUpdatingState(0);
        }
    }

    /**
     * An inner class, so it uses this activity's content resolver. It optionally sleeps, deletes
     * through DELETE_URI with no where clause and the selected indices as arguments, and then
     * sends an empty message to resultHandler.
     */
    private class CleanerThread extends Thread {
        Handler resultHandler;
        private boolean delayed;

        String[] selectionArgs = new String[] {};

        CleanerThread(Handler h, boolean keeper) {
            resultHandler = h;
            delayed = keeper;
        }

        @Override
        public void run() {
            if (delayed) {
                try {
                    // If the sleep is interrupted, the trace is printed and the delete still runs.
                    Thread.sleep(FAKE_PULLDOWN_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            SMLog.d(TAG, "run cleaner thread");

            getContentResolver().delete(DELETE_URI, null, selectionArgs);

            Message msg = resultHandler.obtainMessage();
            resultHandler.sendMessage(msg);
        }

        /**
         * Collects the indices of the true entries as strings: {true, false} gives {"0"}, and an
         * all-false array gives an empty array.
         */
        public void setSelectedItems(boolean[] selectedCategories) {
            ArrayList<String> selectedItems = new ArrayList<String>();
            for (int i = 0; i < selectedCategories.length; i++) {
                if (selectedCategories[i]) {
                    selectedItems.add(String.valueOf(i));
                }
            }
            String[] items = new String[selectedItems.size()];
            items = selectedItems.toArray(items);
            selectionArgs = items;
        }
    }

    final void refreshCurrentFragment() {
        final Fragment f = (BaseFragment) getCurrentFragment();
        // If there is no current page, nothing is refreshed.
        if (f != null && f instanceof BaseFragment) {
            ((BaseFragment) f).onRefreshUi();
        }
    }

    /**
     * Delivered only while resumed and only from senders holding the platform permission; it
     * forwards the tap to the visible page's onTapTop.
     */
    class TapToTopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.ACTION_TAP_TO_TOP.equals(action)) {
                SMLog.d(TAG, "ACTION_TAP_TO_TOP");
                final Fragment f = (BaseFragment) getCurrentFragment();
                if (f != null && f instanceof BaseFragment) {
                    ((BaseFragment) f).onTapTop();
                }
            }
        }
    }

    @Override
    protected void setActionBarTextureDrawable(Drawable d) {
        // Calls before prepareActionBar has created actionBarExt are ignored.
        if (actionBarExt != null) {
            actionBarExt.setBackgroundDrawable(d);
        }
    }
}
