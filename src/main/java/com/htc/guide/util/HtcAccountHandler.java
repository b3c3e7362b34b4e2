/*
 * Front end for account sign-in, token, profile-picture, account-id and logout requests; each
 * request except logout runs in an AsyncTask and answers through listener callbacks. One shared
 * instance, built on the application context, keeps a reference to the latest task of each kind,
 * and starting a new request cancels the previous task in that slot; sign-in and token requests
 * share one slot. The real work is delegated to the shared HtcAccountHelper and to HtcAccountUtil.
 * A successful sign-in chains into a profile request, so the listener receives OnSiginInFinish and
 * later OnProfileReady.
 */
package com.htc.guide.util;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.debug;
import com.htc.lib1.cs.account.restobj.HtcAccountProfile;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Used for htc account Sign in, sign out and get token.
 */
public class HtcAccountHandler {
    /**
     * Mode codes handed to SignInTask; onPostExecute compares against them to decide whether a
     * token leads to a profile fetch (0) or is only handed back (1).
     */
    private static int INDEX_REQUEST_SIGN_IN = 0;
    private static int INDEX_REQUEST_TOKEN = 1;
    private static HtcAccountHandler instance = null;

    private Context context = null;
    private SignInTask signInTask;
    private ProfileTask profileTask;
    private AccountIdTask accountIdTask;

    /**
     * Synchronized so concurrent first calls build one instance; storing the application context
     * keeps the singleton from holding an Activity.
     */
    public static synchronized HtcAccountHandler getInstance(Context context) {
        if (instance == null) {
            instance = new HtcAccountHandler(context.getApplicationContext());
        }
        return instance;
    }

    private HtcAccountHandler(Context context) {
        this.context = context;
    }

    public void initAccountHandler() {
        HtcAccountHelper.getInstance(context).initHelper();
    }

    public boolean isHtcAccountExists() {
        return HtcAccountHelper.getInstance(context).isHtcAccountExists();
    }
    
    public boolean isNetworkConnected(){
        return HtcAccountHelper.getInstance(context).isNetworkConnected();
    }

    public boolean hasNetwork() {
        return HtcAccountHelper.getInstance(context).hasNetwork(context);
    }

    public void requestLogout(Activity activity, IHtcAccountStatusListener listener) {
        HtcAccountHelper.getInstance(context).doLogOut(activity, createLogoutCallback(listener));
    }

    /**
     * Cancels any sign-in or token task still running, since both share the signInTask slot, then
     * starts a task in sign-in mode: on a non-empty token it also requests the profile before
     * calling OnSiginInFinish.
     */
    public void requestSignIn(Activity activity, boolean mIsExpired, String mToken, IHtcAccountStatusListener listener) {
        cancelSignInTask();
        signInTask = new SignInTask(activity, mIsExpired, mToken, INDEX_REQUEST_SIGN_IN, listener);
        signInTask.execute();
    }

    /**
     * Private: reached only from SignInTask after a sign-in. The profileUri is stored in the task,
     * but doInBackground fetches its own token and profile from the helper.
     */
    private void requestProfile(Activity activity, String profileUri, IHtcAccountStatusListener listener) {
        Log.v("HtcAccountHandler_Log", "requestProfileUri");
        cancelProfileTask();
        profileTask = new ProfileTask(activity, profileUri, listener);
        profileTask.execute();
    }
    
    /**
     * Runs the same profile lookup as the sign-in follow-up, but callable directly; the task
     * obtains a non-expired token itself, so no token is passed in.
     */
    public void requestProfileImageUri(Activity activity,IHtcAccountStatusListener listener){
        Log.v("HtcAccountHandler_Log", "requestProfileImageUri");
        cancelProfileTask();
        profileTask = new ProfileTask(activity, "", listener);
        profileTask.execute();
    }

    /**
     * Token mode: the listener gets OnTokenReady with the token and no profile request follows; an
     * empty result gives OnSiginInFail instead.
     */
    public void requestToken(Activity activity, boolean mIsExpired, String mToken, IHtcAccountStatusListener listener) {
        cancelSignInTask();
        signInTask = new SignInTask(activity, mIsExpired, mToken, INDEX_REQUEST_TOKEN, listener);
        signInTask.execute();
    }

    /**
     * The context passed here, not the stored application context, is used for the lookup and
     * handed back in OnDataReady.
     */
    public void requestAccountId(Context context, IHtcAccountIDListener listener) {
        cancelAccountIdTask();
        accountIdTask = new AccountIdTask(context, listener);
        accountIdTask.execute();
    }


    /**
     * Builds the callback the account manager runs when removal finishes. Any of the three caught
     * exceptions leaves result false, so a cancelled, failed or I/O-broken removal all end in
     * OnLogoutFail; a null listener only suppresses the callbacks.
     */
    private AccountManagerCallback<Boolean> createLogoutCallback(final IHtcAccountStatusListener listener) {
        AccountManagerCallback<Boolean> logoutCallback = new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                boolean result = false;
                try {
                    result = future.getResult();
                } catch (OperationCanceledException e) {
                    Log.e("HtcAccountHandler_Log", "OperationCanceledException", e);
                } catch (IOException e) {
                    Log.e("HtcAccountHandler_Log", "IOException", e);
                } catch (AuthenticatorException e) {
                    Log.e("HtcAccountHandler_Log", "AuthenticatorException", e);
                }
                if (result) {
                    Log.d("HtcAccountHandler_Log", "Do logout Success");
                    if (listener != null) {
                        listener.OnLogoutFinish();
                    }
                } else {
                    Log.d("HtcAccountHandler_Log", "Do logout Fail");
                    if (listener != null) {
                        listener.OnLogoutFail();
                    }
                }
            }
        };
        return logoutCallback;
    }

    /**
     * Fetches the account id off the main thread; any exception is logged and yields an empty
     * string, and the listener is still called with that result.
     */
    private class AccountIdTask extends AsyncTask<Void, Void, String> {
        private Context context;
        private IHtcAccountIDListener listener;

        public AccountIdTask(Context context, IHtcAccountIDListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            String mResult = "";
            if (isCancelled()) {
                return mResult;
            }
            try {
                mResult = HtcAccountUtil.getHtcAccountId(context);

            } catch (Exception e) {
                Log.w("HtcAccountHandler_Log", "AccountIdAsyncTask Exception :" + e);
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                Log.d("HtcAccountHandler_Log", "can not get accountId");
            }
            Log.d("HtcAccountHandler_Log", "AccountIdAsyncTask result is:" + result);
            if (listener != null) {
                listener.OnDataReady(context, result);
            }
        }

    }

    /**
     * Looks up the profile picture URL: doInBackground gets a current token through the helper and
     * then the profile, and onPostExecute reports the URL as a string or null.
     */
    private class ProfileTask extends AsyncTask<Void, Void, HtcAccountProfile> {
        final WeakReference<Activity> activityRef;
        private Activity activity;
        String profileUri = "";
        private IHtcAccountStatusListener listener;

        public ProfileTask(Activity activity, String profileUri, IHtcAccountStatusListener listener) {
            // The activity is read back from the weak reference at once and kept in a strong
            // field, which doInBackground passes to the helper.
            activityRef = new WeakReference<Activity>(activity);
            this.activity = activityRef.get();
            this.profileUri = profileUri;
            this.listener = listener;
        }

        @Override
        protected HtcAccountProfile doInBackground(Void... params) {
            Log.v("HtcAccountHandler_Log", "ProfileAsyncTask doInBackground");
            HtcAccountProfile htcaccountprofile = null;
            // A task cancelled before it starts returns null at once; a cancelled AsyncTask
            // delivers to onCancelled rather than onPostExecute, so no listener call is made.
            if (isCancelled()) {
                return htcaccountprofile;
            }
            try {
                String mToken = HtcAccountHelper.getInstance(activity).getHtcAuthToken(activity, false, "");
                htcaccountprofile = HtcAccountHelper.getInstance(activity).getHtcProfile(activity, mToken);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return htcaccountprofile;
        }

        @Override
        protected void onPostExecute(HtcAccountProfile result) {
            Log.w("HtcAccountHandler_Log", "onPostExecute mCallback is :." + listener);
            // A failed fetch and a profile without a picture URL both report null, so the listener
            // sees the same result for either case.
            if (result == null || result.profilePictureUrl == null) {
                Log.w("HtcAccountHandler_Log", "profile is null.");
                if (listener != null) {
                    listener.OnProfileReady(null);
                }
            } else {
                if (listener != null) {
                    listener.OnProfileReady(result.profilePictureUrl.toString());
                }
            }
        }
    }

    /**
     * One task type serves both sign-in and plain token requests; mode selects what onPostExecute
     * does with the token the helper returns.
     */
    private class SignInTask extends AsyncTask<Void, Void, String> {
        int mode = -1;
        public boolean expired = false;
        public String token = "";
        final WeakReference<Activity> activityRef;
        private Activity activity;
        private IHtcAccountStatusListener listener;

        public SignInTask(Activity activity, boolean expired, String token, int mode, IHtcAccountStatusListener listener) {
            activityRef = new WeakReference<Activity>(activity);
            this.activity = activityRef.get();
            this.expired = expired;
            this.token = token;
            this.mode = mode;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            String mResult = "";
            if (isCancelled()) {
                return mResult;
            }

            try {
                debug.securityLog("HtcAccountHandler_Log", "SignInAsyncTask doInBackground mIsExpired is :" + this.expired + " mToken >>" + this.token);
                // The helper blocks on an account manager future, which is why this runs in the
                // background; when expired is true the passed token is invalidated before a new
                // one is requested.
                mResult = HtcAccountHelper.getInstance(activity).getHtcAuthToken(activity, this.expired, this.token);
            } catch (Exception e) {
                Log.w("HtcAccountHandler_Log", "SignInAsyncTask Exception :" + e);
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty token, whether null, empty or the result of an exception in doInBackground,
            // fails both modes before mode is checked.
            if (TextUtils.isEmpty(result)) {
                Log.d("HtcAccountHandler_Log", "can not get valid token");
                if (listener != null) {
                    listener.OnSiginInFail();
                }
                return;
            }
             
            debug.securityLog("HtcAccountHandler_Log", "SignInAsyncTask onPostExecute result " + result);
            // Sign-in mode starts the profile lookup with the new token before telling the
            // listener, so OnProfileReady arrives later from a separate task.
            if (mode == INDEX_REQUEST_SIGN_IN) {
                debug.d("HtcAccountHandler_Log", "SignInAsyncTask INDEX_REQUEST_SIGN_IN");
                if (!TextUtils.isEmpty(result)) {
                    requestProfile(activity, result, listener);
                }
                if (listener != null) {
                    listener.OnSiginInFinish(result);
                }
            } else if (mode == INDEX_REQUEST_TOKEN) {
                Log.v("HtcAccountHandler_Log", "SignInAsyncTask mMode==INDEX_REQUEST_TOKEN");
                if (listener != null) {
                    listener.OnTokenReady(result);
                }
            }
        }
    }


    /**
     * cancel(true) also interrupts the worker thread; a task that has already finished is
     * unaffected, and the field keeps pointing at it until replaced.
     */
    private void cancelSignInTask() {
        if (signInTask != null) {
            signInTask.cancel(true);
        }
    }

    private void cancelAccountIdTask() {
        if (accountIdTask != null) {
            accountIdTask.cancel(true);
        }
    }

    private void cancelProfileTask() {
        if (profileTask != null) {
            Log.v("HtcAccountHandler_Log", "releaseProfleAsyncTask");
            profileTask.cancel(true);
        }
    }

    /**
     * Cancels the sign-in and profile tasks; a pending account-id task is left running.
     */
    public void releaseAsyncTask() {
        cancelSignInTask();
        cancelProfileTask();
    }

    /**
     * After cancelling tasks, clears the helper's managers; the helper's checks and token requests
     * re-create them on demand, as does initAccountHandler.
     */
    public void releaseAll() {
        releaseAsyncTask();
        HtcAccountHelper.getInstance(context).release();
    }

    /**
     * Callbacks for the sign-in, token, profile and logout flows, delivered from the tasks'
     * onPostExecute or, for logout, from the account manager callback.
     */
    public interface IHtcAccountStatusListener {
        abstract void OnSiginInFinish(String token);

        abstract void OnSiginInFail();

        abstract void OnProfileReady(String ProfilePicturePath);

        abstract void OnTokenReady(String token);

        abstract void OnLogoutFinish();

        abstract void OnLogoutFail();
    }

    public interface IHtcAccountIDListener {
        abstract void OnDataReady(Context context, String accountId);
    }


    public interface IHtcAccountHelperListener {
        abstract void requestLogout();

        abstract void requestSignIn(boolean expired, String token);

        abstract void requestToken(boolean expired, String token);

        abstract boolean isAccountSignIn();

        abstract boolean isNetworkConnected();

        abstract void showNetworkDialog();

    }

}
