/*
 * Base for screens that follow HTC account state. It forwards sign-in, logout, token, profile
 * image and account id requests to the shared HtcAccountHandler instance, which reports back
 * through AccountStatusListener or AccountIdListener; these pass results on to the abstract hooks
 * each subclass implements. Requests that need the network check it first and otherwise show a
 * notice with Settings and Cancel buttons. The handler is initialized in onCreate and released in
 * onDestroy.
 */
package com.htc.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.ChinaSense.ChinaMainActivity;
import com.htc.guide.sync.SyncUtils;
import com.htc.guide.util.HtcAccountHandler;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;

public abstract class SignInMonitorBaseActivity extends ActionBarActivity
        implements HtcAccountHandler.IHtcAccountHelperListener {

    /**
     * Created once in onCreate and passed with every handler request, so sign-in, logout, token
     * and profile results all come back through it.
     */
    private HtcAccountHandler.IHtcAccountStatusListener mAccountStatusListener;

    /**
     * Created on first use in checkProfileUrl and reused for later account id requests.
     */
    private HtcAccountHandler.IHtcAccountIDListener mAccountIdListener;

    /**
     * Built at field initialization, before onCreate, and shared by every network notice this
     * activity shows.
     */
    private DialogInterface.OnClickListener mDialogCancelListener = new DismissClickListener(this);

    private DialogInterface.OnClickListener mDialogSettingListener = new SettingsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAccountHanlder();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAccountHanlder() {
        // The handler is initialized on every onCreate; the status listener is built only if it is
        // missing.
        HtcAccountHandler.getInstance(this).initAccountHandler();
        if (mAccountStatusListener == null) {
            mAccountStatusListener = new AccountStatusListener();
        }
    }

    private void releaseAccountInstance() {
        // Only ChinaMainActivity calls releaseAll on the shared handler; every other subclass
        // calls releaseAsyncTask alone.
        if (this instanceof ChinaMainActivity) {
            Log.v("SignInMonitorBaseActivity_Log", "do release");
            HtcAccountHandler.getInstance(this).releaseAll();
        } else {
            HtcAccountHandler.getInstance(this).releaseAsyncTask();
            Log.v("SignInMonitorBaseActivity_Log", "releaseAsyncTask only");
        }
    }

    // check HTC account exist
    @Override
    public boolean isAccountSignIn() {
        return HtcAccountHandler.getInstance(this).isHtcAccountExists();
    }

    // check network status
    @Override
    public boolean isNetworkConnected() {
        return HtcAccountHandler.getInstance(this).hasNetwork();
    }

    // Account
    @Override
    public void requestSignIn(boolean isExpired, String token) {
        debug.securityLog("SignInMonitorBaseActivity_Log", "requestSignIn mIsExpired is :"
                + isExpired + " token is :" + token);
        // With no network the request is not made and the notice is shown instead, so no status
        // callback follows from this call.
        if (isNetworkConnected()) {
            HtcAccountHandler.getInstance(this).requestSignIn(this, isExpired, token,
                    mAccountStatusListener);
        } else {
            showNetworkDialog();
        }

    }

    @Override
    public void requestLogout() {// caller should check network status by
                                 // isNetworkConnected()
        HtcAccountHandler.getInstance(this).requestLogout(this, mAccountStatusListener);
    }

    @Override
    public void requestToken(boolean isExpired, String token) {
        // Same network gate as requestSignIn, with the branches in the opposite order.
        if (!isNetworkConnected()) {
            showNetworkDialog();
        } else {
            HtcAccountHandler.getInstance(this).requestToken(this, isExpired, token,
                    mAccountStatusListener);
        }
    }

    // save user profile
    public void saveProfileUrl(Context context, String value) {
        HtcUtil.saveProfileUrl(context, value);
    }

    // get preference user profile
    private String getShareProfileUrl(Context context) {
        return HtcUtil.getShareProfileUrl(context);
    }

    public class AccountIdListener implements HtcAccountHandler.IHtcAccountIDListener {

        /**
         * If updateSyncData returns false, the profile image URI is requested from the handler; if
         * true, the saved URI is reused, falling back to a request only when it is empty. A
         * requested URI arrives at OnProfileReady, which saves it before calling profileReady, so
         * both routes end at profileReady.
         */
        @Override
        public void OnDataReady(Context context, String accountId) {
            Log.d("SignInMonitorBaseActivity_Log", "AccountIdListener OnDataReady");
            if (!SyncUtils.updateSyncData(context, accountId, SyncUtils.getHtcAccountName(SignInMonitorBaseActivity.this))) {
                HtcAccountHandler.getInstance(SignInMonitorBaseActivity.this).requestProfileImageUri(SignInMonitorBaseActivity.this,
                        mAccountStatusListener);
            } else {
                String uri = getShareProfileUrl(SignInMonitorBaseActivity.this);
                debug.securityLog("SignInMonitorBaseActivity_Log", "checkProfileUri uri is : " + uri);
                if (TextUtils.isEmpty(uri)) {
                    Log.v("SignInMonitorBaseActivity_Log", "preference ProfileUri  is  null.");
                    HtcAccountHandler.getInstance(SignInMonitorBaseActivity.this).requestProfileImageUri(SignInMonitorBaseActivity.this,
                            mAccountStatusListener);
                } else {
                    profileReady(uri);
                }
            }
        }
    }

    /**
     * Three routes: signed out clears the saved URI to an empty string and calls no hook; checkUri
     * true always requests a fresh URI; checkUri false first requests the account id, whose
     * listener may reuse the saved URI.
     */
    public void checkProfileUrl(boolean checkUri) {
        if (!isAccountSignIn()) {
            saveProfileUrl(this, "");
        } else if (checkUri) {
            HtcAccountHandler.getInstance(SignInMonitorBaseActivity.this).requestProfileImageUri(SignInMonitorBaseActivity.this,
                    mAccountStatusListener);
        } else {
            if (mAccountIdListener == null) {
                mAccountIdListener = new AccountIdListener();
            }
            HtcAccountHandler.getInstance(this).requestAccountId(SignInMonitorBaseActivity.this, mAccountIdListener);
        }
    }

    @Override
    public void showNetworkDialog() {
        Resources res = getResources();
        String networkUnavailable = res.getString(R.string.csense_dialog_msg_network_unavailable);

        if (HtcUtil.isChinaSense() && networkUnavailable != null) {
            // On China Sense the notice says WLAN, so a message such as "Turn on Wi-Fi" becomes
            // "Turn on WLAN"; other builds keep the text.
            if (networkUnavailable.contains("Wi-Fi")) {
                networkUnavailable = networkUnavailable.replace("Wi-Fi", "WLAN");
            }
        }
        // The Settings button goes to SettingsClickListener and Cancel to DismissClickListener,
        // both built with this activity.
        HtcUtil.showGeneralNoticeDialog(this, networkUnavailable,
                res.getString(R.string.nn_settings), mDialogSettingListener,
                res.getString(R.string.va_cancel), mDialogCancelListener);

    }

    /**
     * Each callback logs and forwards to the matching abstract hook; sign-in and logout
     * completions also ask SyncUtils to recheck the account.
     */
    class AccountStatusListener implements HtcAccountHandler.IHtcAccountStatusListener {

        @Override
        public void OnTokenReady(String token) {
            Log.v("SignInMonitorBaseActivity_Log", "OnTokenReady");
            tokenReady(token);
        }

        @Override
        public void OnProfileReady(String uri) {
            debug.securityLog("SignInMonitorBaseActivity_Log", "OnProfileReady uri is :" + uri);
            // Saved before the hook runs, so a later account id check can reuse it without a new
            // request.
            saveProfileUrl(SignInMonitorBaseActivity.this, uri);
            profileReady(uri);
        }

        @Override
        public void OnSiginInFinish(String token) {// token ready
            debug.securityLog("SignInMonitorBaseActivity_Log", "OnSiginInFinish token is :" + token);
            signInFinish(token);
            // Runs after signInFinish, so the subclass sees the token before the sync account
            // check.
            SyncUtils.checkAccountStatus(SignInMonitorBaseActivity.this);
        }

        @Override
        public void OnLogoutFinish() {
            Log.v("SignInMonitorBaseActivity_Log", "OnLogoutFinish ");
            logOutFinish();
            SyncUtils.checkAccountStatus(SignInMonitorBaseActivity.this);
        }

        /**
         * Sign-in failures are passed to signInFail. Logout failures are only logged.
         */
        @Override
        public void OnSiginInFail() {
            Log.v("SignInMonitorBaseActivity_Log", "OnSiginInFail ");
            signInFail();
        }

        @Override
        public void OnLogoutFail() {
            Log.v("SignInMonitorBaseActivity_Log", "OnLogoutFail ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release comes after the superclass teardown, as the last step of this activity's
        // onDestroy.
        releaseAccountInstance();
    }

    // sub class implement
    protected abstract void logOutFinish();

    /**
     * Like logOutFinish, these hooks are called from AccountStatusListener; profileReady is also
     * called from AccountIdListener with a saved URI.
     */
    protected abstract void signInFinish(String token);

    protected abstract void tokenReady(String token);

    protected abstract void profileReady(String uri);

    protected abstract void signInFail();
}
