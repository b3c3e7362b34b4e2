/*
 * Base fragment that runs shared lifecycle work: account setup and reminder cancel on create,
 * intent and SD-card routing plus test-content install on start, and receiver registration with
 * connectivity and SD checks on resume, undone in onPause. It also drives the action bar's
 * pull-to-refresh indicator: onGapChanged and onPullDownToBoundary rotate it, onPullDownRelease
 * moves state 1 to 2 and arms sUpdatingFlag, and onPullDownFinish then calls triggerUpdate, which
 * acts only while that flag is set. Static flags and the static mActivity are shared by every
 * instance, and a menu item starts a background thread that clears content through a content
 * provider.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.download.DownloadManager;
import com.htc.showme.download.IDownloadManager;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.ui.SdCardError;
import com.htc.showme.ui.VideoPlayer;
import com.htc.showme.ui.dialogs.DialogFactory;
import com.htc.showme.update.StateReceiver;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.utils.ConverterHelper;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * The preference listener has an empty body so subclasses can override it; nothing in this class
 * registers it.
 */
public abstract class BaseFragmentEx extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, OnPullDownListener {

    static final String       LOG_TAG              = BaseFragmentEx.class.getSimpleName();

    /**
     * Static request set outside this class; onResume consumes it once, resetting it to false and
     * starting a delayed howto clear.
     */
    public static boolean     needToCleanHowto                  = false;

    public static boolean     needToDownloadAfterCleanHowto     = false;

    public static final int   FAKE_PULLDOWN_TIME = 1000;
    public ActionBarContainer mActionContainer;

    /**
     * Static and shared by all instances: refreshActionbarUi shows updating state 3 while it is
     * true, and triggerUpdate and onPause reset it to false.
     */
    public static boolean       sCheckingUpdate    = false;
    /**
     * Armed by onPullDownRelease when the indicator moves from state 1 to 2 and required by
     * triggerUpdate; only the connected path in triggerUpdate clears it, so a pull made offline
     * leaves it set.
     */
    public static boolean       sUpdatingFlag     = false;

    /**
     * Static, so every instance shares it; each onCreate overwrites it, and all later calls,
     * including the cleaner thread, use whichever activity created a fragment last.
     */
    public static Activity mActivity;
    public static boolean       sDeploying     = false;

    public static final int MENU_GROUP_HOWTO = 1;
    public static final int MENU_ITEM_CLEAR_HOWTOS = Menu.FIRST + 1;
    public static final int MENU_ITEM_SETTINGS = Menu.FIRST + 2;
    private CleanerThread mCleanerThread;
    /**
     * Content URI passed to ContentResolver.delete by CleanerThread; the category indices chosen
     * in mCleanCategories go in as selection arguments.
     */
    private static final Uri CLEANER_DELETE_URI = new Uri.Builder().scheme("content").authority("com.htc.showme.cleaner").path("delete").build();
    private static IntentFilter SD_CARD_FILTER  = new IntentFilter();

    static {
        SD_CARD_FILTER.addAction(Intent.ACTION_MEDIA_MOUNTED);
        SD_CARD_FILTER.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file URI as data, and a filter with no data scheme
        // matches only intents without data, so without this scheme mMediaReceiver would never
        // fire.
        SD_CARD_FILTER.addDataScheme("file");
    }
    private Dialog mConnectionDialog = null;
    protected IDownloadManager mDownloadManager;

    private HtcProgressDialog mUpdateProgressDialog = null;
    Handler                   mHandler             = new BaseFragmentProgressHandler(this);
    /**
     * True until the first onResume, so the connectivity check and its error dialog run once per
     * fragment instance rather than on every return to the foreground.
     */
    private boolean           mFirstResume         = true;
    private StateReceiver     mStateReceiver;
    /**
     * Set when onResume consumes needToCleanHowto; startClearingHowtos hands it to CleanerThread
     * as its delay flag and then clears it, so only that clear waits 1000 ms.
     */
    private boolean           mCleaningHowtos      = false;
    HtcProgressDialog         mClearProgressDialog = null;
    Dialog                    mDialog              = null;
    
    public BaseFragmentEx() {
    }
    
    /**
     * Stores the action bar whose indicator the pull-down and update methods drive; with the
     * no-argument constructor it stays null and each mActionContainer check turns those methods
     * into no-ops.
     */
    public BaseFragmentEx(ActionBarContainer ac) {
        mActionContainer = ac;
    }
    

    /**
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate( final Bundle savedInstanceState ) {

        // Called before super.onCreate and before any account lookup made here or in later
        // callbacks such as triggerUpdate.
        AccountHelper.createAccount(getActivity());
        super.onCreate(savedInstanceState);
        // Must be assigned before the download manager and alarm lookups below, which read it.
        mActivity = getActivity();
        mDownloadManager = DownloadManager.getCurrent(mActivity);

        // Remind off
        AlarmManager am = (AlarmManager) mActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes any alarm whose intent matches the one built by
        // Utils.geRemindIntent, so a pending reminder is dropped whenever this fragment is
        // created.
        am.cancel(Utils.geRemindIntent(mActivity.getApplicationContext()));

        // Receiver tap fragment to top
        mTapToTopReceiver = new TapToTopReceiver(this);
        // The receiver and filter are only built here; onResume registers them and onPause
        // unregisters them.
        mTapToTopFilter = new IntentFilter();
        mTapToTopFilter.addAction(Constants.ACTION_TAP_TO_TOP);
    }
    
    public void showConnectionErrorDialog(Activity activity) {
        // The dialog is kept in a field so onPause can dismiss it if it is still showing.
        mConnectionDialog = DialogFactory.getConnectionErrorDialog(activity);
        mConnectionDialog.show();
    }

    public void showProgressDialog(Activity activity) {
        mUpdateProgressDialog = DialogFactory.getUpdateContentProgressDialog(activity);
        mUpdateProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mUpdateProgressDialog != null) {
            if(mUpdateProgressDialog.isShowing()){
                mUpdateProgressDialog.dismiss();
                mUpdateProgressDialog = null;
            }
        }
    }

    /**
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        SMLog.d(LOG_TAG, "onStart");

        Intent intent = mActivity.getIntent();                 
        // Intent routing runs before super.onStart and on every start, so an unmounted SD card
        // redirects to SdCardError each time the fragment starts.
        processIntent(intent);
        super.onStart();

        // always install test content
        Utils.runInSeparateThread(new Runnable() {

            public void run() {
                SMLog.d(LOG_TAG, "installTestContent");
                new BaseTestContentInstaller(BaseFragmentEx.this).run();
            }
        });
    }

    /**
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {

        SMLog.d(LOG_TAG, "onResume");

        super.onResume();

        if (true == mFirstResume) {
            SMLog.i(LOG_TAG, "1st onResume");
            // Only on the first resume does missing connectivity show the error dialog; later
            // resumes skip this check.
            if (!ConnectivityHelper.isConnectionAvailable(mActivity.getApplicationContext())) {
                showConnectionErrorDialog(mActivity);
            }
            mFirstResume = false;
        }
        // Global visibility flag, set here and cleared in onPause.
        Constants.APP_VISIBLE = true;

        // Registered on the application context, so onPause unregisters it from the same context.
        mActivity.getApplicationContext().registerReceiver(mMediaReceiver, SD_CARD_FILTER);

        // instantiate the receiver
        mStateReceiver = new BaseFragmentExStateReceiver(this);

        // register the receiver and specify the action it is interested in
        mActivity.registerReceiver(mStateReceiver, Constants.FILTER_ACTION_STATE, "com.htc.showme.permission.STATE", null);

        // Both receivers are registered with a required permission, so broadcasts from senders
        // without that permission are not delivered to them.
        mActivity.registerReceiver(mTapToTopReceiver, mTapToTopFilter, "com.htc.permission.APP_PLATFORM", null);

        // check and handle sticky service state
        Utils.handleStickyStateWhenResume(mActivity);

        // check whther sd card existed
        Utils.runInSeparateThread(new SdCardErrorCheckRunnable(this));

        // The static request is consumed here and cleared before the clear starts, so a later
        // resume does not repeat it; mCleaningHowtos makes CleanerThread wait 1000 ms first.
        if (needToCleanHowto) {
            SMLog.i(LOG_TAG, "needToCleanHowto!");
            mCleaningHowtos = true;
            needToCleanHowto = false;
            startClearingHowtos();
        }

        // Runs last so the action bar reflects sCheckingUpdate and the last check date after all
        // resume work.
        refreshActionbarUi();
    }

///////////////////////////////////////////////////////////////////////
// Preferences
///////////////////////////////////////////////////////////////////////

    /**
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences,
     *      java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged( SharedPreferences preferences , String key ) {
    }


    /**
     * @see android.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {

        // Resets the action bar's updating state to 0 before detaching.
        if (mActionContainer != null) {
            mActionContainer.setUpdatingState(0);
        }
        
        super.onDetach();
    }

    public void refreshActionbarUi() {
        SMLog.d(LOG_TAG, "refreshUpdateUi()");
        // getString below needs an attached fragment, so a detached fragment returns before
        // touching the action bar.
        if (!isAdded()) {
            SMLog.i(LOG_TAG, "refreshUpdateUi() not added to activity, don't refreshUpdateUi");
            return;
        }
        // Example: while a check runs the indicator shows state 3; otherwise it shows state 0 with
        // the last_updated string and the formatted date, or an empty string when no check date is
        // stored.
        if (true == sCheckingUpdate) {
            setUpdatingState(3);
        } else {
            setUpdatingState(0);
            Date date = UpdateManager.getLastCheckDate(mActivity);
            if (date != null) {
                setUpdatingText(getString(R.string.last_updated) + " " + ConverterHelper.convertDateToString(mActivity, date));
            } else {
                setUpdatingText("");
            }
        }
    }

    void setUpdatingText( String updatedTxt ) {
        // Index 1 selects which updating-view text slot of the action bar receives the string.
        setUpdatingViewText(1, updatedTxt);
    }

    void handleSdCardOk() {
        SMLog.d(LOG_TAG, "checkUpdateWhenOpened");
        // Both the account's update-on-open setting and the sync timeout must allow it;
        // checkUpdateWhenSyncronizable then adds a third check that the account is synchronizable.
        boolean updateAllowed = AccountHelper.updateWhenOpened(mActivity.getApplicationContext())
                && UpdateManager.isTimeOutSyncAllowed(mActivity.getApplicationContext());
        if (updateAllowed) {
            checkUpdateWhenSyncronizable();
        }
    }

    private void checkUpdateWhenSyncronizable() {
        SMLog.d(LOG_TAG, "checkUpdateWhenSyncronizable");
        boolean syncAllowed = AccountHelper.isSynchronizable(mActivity.getApplicationContext());
        if (syncAllowed) {
            // The check runs on a new plain thread, so the caller is not blocked.
            new Thread(new CheckUpdateRunnable(this)).start();
        }
    }

    /**
     * processing current activity's starting Intent.
     */
    private void processIntent( Intent intent ) {
        Activity activity = getActivity();
        // When external storage is not mounted, the starting intent is reused to open SdCardError
        // with request code 1, which onActivityResult handles; its action is then rewritten and
        // stored back on the activity, so a later start with storage mounted takes the SDCARDERROR
        // branch below.
        if (!isExternalStorageMounted()) {
            SMLog.d(LOG_TAG, "SD card not mounted => stard NoSDCard activity ");
            intent.setClass(activity.getApplicationContext(), SdCardError.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1); // start SdCardError for result
            intent.setAction("com.htc.showme.SDCARDERROR"); // change intent's action to handle it by others
            activity.setIntent(intent);
            return;
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        SMLog.d(LOG_TAG, "processIntent: " + action);

        // Example: an intent whose action was rewritten above reopens SdCardError for request 1;
        // the HOWTO, SHOWME and FAQ actions currently need no handling.
        if ("com.htc.showme.SDCARDERROR".equals(action)) {
            intent.setClass(activity.getApplicationContext(), SdCardError.class);
            startActivityForResult(intent, 1); // start SdCardError for result
        } else if ("com.htc.showme.HOWTO".equals(action)) {
            // Nothing need to process now
        } else if ("com.htc.showme.SHOWME".equals(action)) {
        } else if ("com.htc.showme.FAQ".equals(action)) {
        }
        activity.setIntent(intent); // mark the intent as consumed
    }


    /**
     * check whether external storage is mounted.
     */
    boolean isExternalStorageMounted() {
        // The comparison is exact, so a read-only or otherwise unavailable card counts as not
        // mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void handleGapChanged(int value, int total) {
        if(mActionContainer!=null) {
            // States 2 and 3 leave the indicator untouched, so dragging while an update runs does
            // not move it.
            if(mActionContainer.getUpdatingState() == 2 || mActionContainer.getUpdatingState() == 3) {
                // still updating, do nothing
            } else {
                // Example: onGapChanged(30, 120) sets the rotation range to 120 and the progress
                // to 30.
                mActionContainer.setRotationMax(total);
                mActionContainer.setRotationProgress(value);
            }
        }
    }
    
    public void overScrollToBoundary() {
        if(mActionContainer!=null) {
            if(mActionContainer.getUpdatingState() == 2 || mActionContainer.getUpdatingState() == 3) {
                // still updating, do nothing
            } else {
                // Pins progress at the current maximum, a full rotation, when the pull reaches its
                // limit.
                mActionContainer.setRotationProgress(mActionContainer.getRotationMax());
            }
        }
    }
    
    /**
     * This and both text setters forward to the action bar only when one was supplied; without it
     * they do nothing.
     */
    public void setUpdatingState(int state) {
        if(mActionContainer!=null) {
            mActionContainer.setUpdatingState(state);
        }
    }
    
    public void setUpdatingViewText(int index, int textRes) {
        if(mActionContainer!=null) {
            mActionContainer.setUpdatingViewText(index, textRes);
        }
    }
    
    public void setUpdatingViewText(int index, String text) {
        if(mActionContainer!=null) {
            mActionContainer.setUpdatingViewText(index, text);
        }
    }

    /**
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {

        SMLog.d(LOG_TAG, "onPause");
        super.onPause();
        // Unregistered from the application context it was registered on in onResume.
        if (mMediaReceiver != null) {
            mActivity.getApplicationContext().unregisterReceiver(mMediaReceiver);
        }
        Constants.APP_VISIBLE = false;

        // Nulled after unregistering because onResume creates a fresh receiver each time.
        if (mStateReceiver != null) {
            mActivity.unregisterReceiver(mStateReceiver);
            mStateReceiver = null;
        }

        if (mTapToTopReceiver != null) {
            mActivity.unregisterReceiver(mTapToTopReceiver);
        }

        // incase of background nothandling state
        mHandler.sendEmptyMessage(5);

        // Any running update check is treated as ended once the fragment pauses, so the next
        // refreshActionbarUi shows state 0.
        sCheckingUpdate = false;

        // Each dialog is dismissed only if it is still showing, and a dismissed one drops its
        // reference.
        if (mDialog != null) {
            if(mDialog.isShowing()){
                mDialog.dismiss();
                mDialog = null;
            }
        }

        if (mConnectionDialog != null) {
            if(mConnectionDialog.isShowing()){
                SMLog.w(LOG_TAG, "mConnectionDialog dismiss!!");
                mConnectionDialog.dismiss();
                mConnectionDialog = null;
            }
        }
    }

    /**
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        SMLog.d(LOG_TAG, "onStop");
        // Clears drawable callbacks on the focused view's tree before stopping; getCurrentFocus
        // can return null, which removeCallbacks ignores.
        removeCallbacks(mActivity.getCurrentFocus());
        super.onStop();
    }

    /**
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        // Enables the options menu for every subclass; the base Fragment.onCreateView returns
        // null, so subclasses supply the real view.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu( Menu menu , MenuInflater inflater )
    {
       // Settings sits in group 4, apart from MENU_GROUP_HOWTO, so hiding the howto group in
       // onPrepareOptionsMenu never hides it.
       menu.add(4, MENU_ITEM_SETTINGS, 0, R.string.menu_settings);
       menu.add(MENU_GROUP_HOWTO, MENU_ITEM_CLEAR_HOWTOS, 0, R.string.dialog_clear_howtos);
	
       super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onPrepareOptionsMenu( Menu menu )
    {
        SMLog.d(LOG_TAG, "onPrepareOptionsMenu()");
    	
        // clear button only in a non-empty Howto tab
        boolean showClearBtn = (this != null && this instanceof HowtosFragmentEx  && !((HowtosFragmentEx)this).isHowtoEmpty());
        // The clear item is visible only when this instance is a HowtosFragmentEx with a non-empty
        // list; every other fragment hides it each time the menu is prepared.
        menu.setGroupVisible(MENU_GROUP_HOWTO, showClearBtn);
        
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
	// Starts true so both handled ids return true; any other id returns the superclass result.
	boolean handled = true;
	int itemId_ = item.getItemId();
	
	switch (itemId_) {
	case MENU_ITEM_CLEAR_HOWTOS:
            SMLog.i(LOG_TAG, "menu item selected: CLEAR");
            startClearingHowtos();
            break;
	case MENU_ITEM_SETTINGS:
	    SMLog.i(LOG_TAG, "menu item selected: SETTINGS");
	    Utils.showSettingsPage(mActivity);
	    break;
	default:
	   handled = super.onOptionsItemSelected(item);
	}
	
	return handled;
    }
    
    private void startClearingHowtos(){
        // The progress dialog is shown before the thread starts; the thread's completion message
        // goes to mCleanerHandler.
        mClearProgressDialog = (HtcProgressDialog)DialogFactory.getClearProgressDialog(mActivity);
        mClearProgressDialog.show();
        if (this != null && this instanceof HowtosFragmentEx) {
            ((HowtosFragmentEx)this).collapseList();
        }
        // The delay flag is copied into the thread before being reset, so only a clear requested
        // through needToCleanHowto waits; a clear from the menu runs at once.
        mCleanerThread = new CleanerThread(mCleanerHandler, mCleaningHowtos);
        if(mCleaningHowtos) mCleaningHowtos = false;
        // Example: mCleanCategories {true, false} yields selection arguments {"0"}, so only the
        // howto category index is sent to the delete.
        mCleanerThread.setSelection(mCleanCategories);
        mCleanerThread.start();
    }
    /**
     * @see android.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult( int requestCode , int resultCode , Intent data ) {

        SMLog.d(LOG_TAG, "onActivityResult");
        // VideoPlayer.videoResult gets the first chance at every result; the switch runs only when
        // it reports the result as unhandled.
        boolean handle = VideoPlayer.videoResult(mActivity, requestCode, resultCode, data);
        if(!handle){
            switch (requestCode) {
                case 1 :
                    // Request 1 is the SdCardError launch from processIntent; if storage is still
                    // unmounted and the result is OK, the host activity finishes.
                    if (!isExternalStorageMounted() && Activity.RESULT_OK == resultCode) {
                        // if sd card is still not mounted and result is OK, then finish and exit.
                        SMLog.d(LOG_TAG, "sd card mounte, result = OK => finish this");
                        mActivity.finish();
                    }
                    break;
                case 2:
                    // Request 2 tests for Wi-Fi, unlike onResume and triggerUpdate, which accept
                    // any connection.
                    if(!ConnectivityHelper.isWifiConnected(mActivity.getApplicationContext())) {
                        showConnectionErrorDialog(mActivity);
                    }
                    break;
                default :
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /***
     * Cleaning the resources
     * @param drawable
     */
    private static void clearDrawableCallback(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }

    /***
     * Walking the tree for clearing the drawable callback instances
     * @param view
     */
    public static void removeCallbacks(View view) {
        // Null views are ignored, which covers onStop passing an activity that has no focused
        // view.
        if (view == null) {
            return;
        }
        // Recurses through nested groups; for leaf children only ImageView foreground drawables
        // are cleared, and backgrounds are cleared just for the view passed in, which through
        // recursion includes each nested group.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = group.getChildAt(i);
                if (child != null) {
                    if (child instanceof ViewGroup) {
                        removeCallbacks((ViewGroup) child);
                    } else if (child instanceof ImageView) {
                        clearDrawableCallback(((ImageView) child).getDrawable());
                    }
                }
            }
        }
        clearDrawableCallback(view.getBackground());
    }

////////////////////////////////////////////////////////////////////

    
    // handle if system sdcard mount or removed.
    private BroadcastReceiver mMediaReceiver = new StartMainActivityReceiver(this);
    /**
     * Created in onCreate and used by onResume and onPause.
     */
    private BroadcastReceiver mTapToTopReceiver;
    private IntentFilter mTapToTopFilter;

    /**
     * refresh the update ui to default status
     */
    void refreshUiState() {
        // Posts the refresh to the UI thread, so callers on background threads can use it.
        mActivity.runOnUiThread(new RefreshActionbarRunnable(this));
    }

    /***
     * Start update when the update busy state changed to updating
     * 
     * @param activity
     */
    public void triggerUpdate( Activity activity, boolean downloadHowtos ) {
        // Does nothing unless onPullDownRelease armed sUpdatingFlag; onPullDownFinish calls this
        // with downloadHowtos false.
        if (sUpdatingFlag) {
            try {
                boolean connected = ConnectivityHelper.isConnectionAvailable(activity.getApplicationContext());
                // When offline, the flag stays set, the checking state is cleared and the bar is
                // refreshed to state 0 with the last check date.
                if (!connected) {
                    showConnectionErrorDialog(activity);
                    sCheckingUpdate = false;
                    refreshActionbarUi();
                } else {
                    sUpdatingFlag = false;
                    // Example: with downloadHowtos true the sync is requested even before the
                    // pull-to-refresh timeout passes; with false and the timeout not reached,
                    // ToggleCheckingUpdateRunnable runs on a new thread instead of a sync.
                    if (UpdateManager.isTimeOutPullDownToRefreshAllowed(activity) || downloadHowtos) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("force", true);
                        extras.putBoolean("force_download_howtos", downloadHowtos);
                        SMLog.i(LOG_TAG, "[triggerUpdate] rquestSync");
                        // The sync request goes to the app's account, with the force flag and the
                        // caller's howto flag as extras.
                        ContentResolver.requestSync(AccountHelper.getAccount(activity.getApplicationContext()), "com.htc.showme", extras);
                    } else {
                        SMLog.i(LOG_TAG, "[triggerUpdate] not timeout yet, skip update");
                        // fake updating
                        new Thread(new ToggleCheckingUpdateRunnable(this)).start();
                    }
                }
            } catch (Exception ex) {
                // Any failure, including from the sync request, is logged and swallowed, leaving
                // the static flags as they were when it was thrown.
                SMLog.e(LOG_TAG, "can't call for update", ex);
            }
        }
    }

    public void startMainActivity() {
        SMLog.d(LOG_TAG, "[startMainActivity]");
        Utils.showGuidePagePending(mActivity, 1);
    }

    public abstract void onRefreshUi();

    public abstract void onTapTop();

    /**
     * Holds its fragment and re-checks the action, so only ACTION_TAP_TO_TOP reaches onTapTop.
     */
    class TapToTopReceiver extends BroadcastReceiver {
        BaseFragmentEx fragment;
        public TapToTopReceiver(BaseFragmentEx frag) {
            fragment = frag;
        }
        /*
         * (non-Javadoc)
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive( Context context , Intent intent ) {
            if (Constants.ACTION_TAP_TO_TOP.equals(intent.getAction())) {
                SMLog.d(LOG_TAG, "ACTION_TAP_TO_TOP");
                if(fragment!=null) fragment.onTapTop();
            }
        }
    }
    
    
    /**
     * Order matters: setSelection turns the index of each true entry into a selection argument, so
     * index 0 selects howtos and index 1 selects FAQs.
     */
    private boolean[] mCleanCategories = new boolean[] {
            true, // Howtos
            false // FAQs
    };
    
    /**
     * Handler for cleaning process
     */
    final Handler mCleanerHandler = new ClearProgressHandler(this);

    
    /**
     * Cleaner Thread.
     */
    private class CleanerThread extends Thread {

        /**
         * Empty until setSelection runs, in which case the delete gets no selection arguments.
         */
        String[] selection = new String[] {};
        Handler handler;
        private boolean cleanAfterDelay;

        CleanerThread(Handler handler, boolean delay) {
            this.handler = handler;
            this.cleanAfterDelay = delay;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // Only a delayed clear sleeps 1000 ms; an interrupt ends the sleep early and the
            // delete still runs.
            if(cleanAfterDelay){
            	try{
                        int time = 1000;
            		Thread.sleep(time);
            	} catch (InterruptedException e) {
                    e.printStackTrace();
            	}
            }
            SMLog.d(LOG_TAG, "run cleaner thread");
            // Runs on this worker thread using the static mActivity's resolver; the selection
            // clause is null and only the arguments carry the categories.
            mActivity.getContentResolver().delete(CLEANER_DELETE_URI,null,selection);
            // An empty message is sent once the delete returns, signalling mCleanerHandler that
            // the clear has ended.
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
        
        public void setSelection(boolean[] selected){
            ArrayList<String> select = new ArrayList<String>();
            for(int i =0;i<selected.length;i++){
                if(selected[i]){
                    select.add(String.valueOf(i));
                }
            }
            selection = select.toArray(new String[select.size()]);
        }
    }


    /*
     * (non-Javadoc)
     * @see com.htc.lib1.cc.widget.OnPullDownListener#onGapChanged(int,int)
     */
    
    @Override
    public void onGapChanged(int offset, int rotationMax) {
        handleGapChanged(offset, rotationMax);
    }



    /*
     * (non-Javadoc)
     * @see com.htc.lib1.cc.widget.OnPullDownListener#onPullDownFinish()
     */
    @Override
    public void onPullDownFinish() {
        SMLog.i(LOG_TAG, "onPullDownFinish()");
        // Passes false, so a pull-to-refresh syncs only when the timeout allows it.
        triggerUpdate(mActivity,false);
    }


    /*
     * (non-Javadoc)
     * @see com.htc.lib1.cc.widget.OnPullDownListener#onPullDownCancel()
     */
    @Override
    public void onPullDownCancel() {
        SMLog.d(LOG_TAG, "onPullDownCancel()");
        if(mActionContainer!=null) {
            // A cancelled pull resets the indicator to 0 unless an update is running in state 2 or
            // 3.
            if(mActionContainer.getUpdatingState() == 2 || mActionContainer.getUpdatingState() == 3) {
                // still updating, don't reset the updating state
            } else {
                mActionContainer.setUpdatingState(0);
            }
        }
    }


    /*
     * (non-Javadoc)
     * @see com.htc.lib1.cc.widget.OnPullDownListener#onPullDownRelease()
     */
    @Override
    public void onPullDownRelease() {
        if(mActionContainer!=null) {
            SMLog.i(LOG_TAG, "onPullDownRelease() " + mActionContainer.getUpdatingState());
            // Only a release from state 1 starts an update: it moves to state 2 and arms
            // sUpdatingFlag for the triggerUpdate call that onPullDownFinish makes.
            if(mActionContainer.getUpdatingState() == 1) {
                mActionContainer.setUpdatingState(2);
                sUpdatingFlag = true;
            }
        }
    }


    /*
     * (non-Javadoc)
     * @see com.htc.lib1.cc.widget.OnPullDownListener#onPullDownToBoundary()
     */
    @Override
    public void onPullDownToBoundary() {
        SMLog.i(LOG_TAG, "onPullDownToBoundary()");
        overScrollToBoundary();
    }
}
