/*
 * Wraps an account manager for the com.htc.cs account type and the system ConnectivityManager
 * behind one application-wide instance. Token requests go through requestAuthBundle, which either
 * adds an account when none exists or asks the first account for a "default" auth token,
 * invalidating a stale token first when told to, and then blocks on the returned future;
 * getHtcAuthToken pulls the authtoken string out of that bundle. getHtcProfile uses such a token
 * to fetch the account profile and retries once with a fresh token when the service reports
 * expiry. release nulls both managers, and the checks and token requests re-create them on demand;
 * HtcSyncAccountAuth offers a token lookup that needs no activity.
 */
package com.htc.guide.util;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.debug;
import com.htc.lib1.cs.account.HtcAccountManager;
import com.htc.lib1.cs.account.HtcAccountManagerCreator;
import com.htc.lib1.cs.account.HtcAccountResource;
import com.htc.lib1.cs.account.HtcAccountRestServiceException;
import com.htc.lib1.cs.account.HtcAccountServiceErrorCode;
import com.htc.lib1.cs.account.restobj.HtcAccountProfile;

import java.io.IOException;

/**
 * provide to use account, and to do some job like login or logout by account
 */
public class HtcAccountHelper {
    private static HtcAccountHelper instance = null;
    private HtcAccountManager accountManager;
    private ConnectivityManager connectivityManager;
    private Context context;

    /**
     * Reached only through getInstance, which passes the application context, so the cached
     * context is never an Activity.
     */
    private HtcAccountHelper(Context context) {
        this.context = context;
        accountManager = HtcAccountManagerCreator.get().create(context);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls share one instance; the first caller's application
     * context is kept for the life of the process.
     */
    public static synchronized HtcAccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HtcAccountHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Re-creates the HtcAccountManager and ConnectivityManager objects when they are missing.
     */
    public void initHelper() {
        if (accountManager == null) {
            accountManager = HtcAccountManagerCreator.get().create(context);
        }
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * check account is exist or not
     * 
     *
     * @return true exist or false not exist
     */
    public boolean isHtcAccountExists() {
        boolean result = false;
        // The manager is created lazily so this check still works after release; if it cannot be
        // created the result stays false.
        if (accountManager == null && context != null) {
            accountManager = HtcAccountManagerCreator.get().create(context);
        }
        if (accountManager != null) {
            Account[] accounts = accountManager.getAccountsByType("com.htc.cs");
            // One or more accounts of the type count as existing.
            if (accounts.length > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 
     *
     * do log out
     * 
     *
     * @param context
     * @param callBack
     *            <Boolean>
     */
    public void doLogOut(Context context, AccountManagerCallback<Boolean> callBack) {
        // The removal uses the passed context to build a fresh manager, not the cached one; the
        // outcome arrives later through callBack.
        HtcAccountHelper.removeAccount(context, callBack);
    }

    /**
     * check network is ok or not
     * 
     *
     * @param context
     * @return true ok or false not ok
     */
    public boolean hasNetwork(Context context) {
        // The context argument is ignored; the cached connectivity manager decides.
        return isNetworkConnected();
    }
    
    /**
     * check network is ok or not
     * 
     *
     * @return true ok or false not ok
     */
    public boolean isNetworkConnected() {
        boolean result = false;
        if (connectivityManager == null) {
            if (context != null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        }
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as offline.
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 
     *
     * get the valid token
     * 
     *
     * @param activity
     * @param mIsExpired
     * @return token
     */
    public String getHtcAuthToken(Activity activity, boolean mIsExpired, String authToken) throws OperationCanceledException {
        // Null is returned when no bundle comes back or it lacks authtoken. Only cancellation is
        // rethrown, so a caller can tell it apart from other failures, which are logged and
        // swallowed.
        String mResult = null;
        try {
            Bundle bundle = requestAuthBundle(activity, mIsExpired, authToken);

            if (bundle == null) {
                Log.d("HtcAccountHelper_LOg", "can not get valid token and account id");
            } else {
                // When we finally get a valid bundle.
                mResult = bundle.getString("authtoken", null);
                debug.securityLog("HtcAccountHelper_LOg", "Token gotten is :" + mResult);
            }
        } catch (OperationCanceledException e) {
            Log.e("HtcAccountHelper_LOg", "catch OperationCancelException:" + e, e);
            throw e;
        } catch (Exception e) {
            Log.e("HtcAccountHelper_LOg", "catch Exception:" + e, e);
        }
        return mResult;
    }

    /**
     * Dig out the bundle with account info and token data from AccountManager. However, it may or may not trigger an account login or token fetch, meaning this API can either directly return an easy-to-get/ready-available bundle, or trigger one verbose act and wait for its availability by
     * one method return.
     */
    private Bundle requestAuthBundle(Activity activity, boolean mIsExpired, String mToken) throws OperationCanceledException {
        Bundle bundle = null;
        // Without an activity the request is not made and null is returned.
        if (activity == null) {
            Log.e("HtcAccountHelper_LOg", "AccountHelper getHtcAuthToken get activity null");
            return bundle;
        }
        if (accountManager == null) {
            Log.e("HtcAccountHelper_LOg", "AccountHelper getHtcAuthToken get AccountManager null");
            if (context != null) {
                accountManager = HtcAccountManagerCreator.get().create(context);
            }
            if (accountManager == null) {
                Log.e("HtcAccountHelper_LOg", "[Renew] AccountHelper getHtcAuthToken get AccountManager null");
                return bundle;
            }
        }
        try {
            AccountManagerFuture<Bundle> future = null;
            // Expired path: the caller's token is invalidated before a new one is requested from
            // the first account. With no account, the [0] index throws and the generic catch below
            // turns that into null.
            if (mIsExpired) {
                Log.e("HtcAccountHelper_LOg", "invalidateAuthToken!!!");
                accountManager.invalidateAuthToken("com.htc.cs", mToken);
                future = accountManager.getAuthToken(accountManager.getAccountsByType("com.htc.cs")[0], "default",
                        null, activity, null, null);
            } else {
                Account[] accounts = accountManager.getAccountsByType("com.htc.cs");
                // No account yet: addAccount starts account creation with the activity; its bundle
                // may lack authtoken, which the check below handles.
                if (accounts == null || accounts.length <= 0) {
                    future = accountManager.addAccount("com.htc.cs", null, null, null, activity, null, null);
                    Log.v("HtcAccountHelper_LOg", "accounts is null || accounts.length <=0");
                } else {
                    future = accountManager.getAuthToken(accountManager.getAccountsByType("com.htc.cs")[0], "default",
                            null, activity, null, null);
                }
            }

            // The getResult call below blocks the calling thread until the account operation
            // finishes, so this must run off the main thread, as the handler's tasks do.
            if (future == null) {
                Log.d("HtcAccountHelper_LOg", "Get account future null");
                return null;
            }
            // Retrieves the result of the operation from the Bundle.
            bundle = future.getResult();
            // If the bundle doesn't have an auth token included, request the token
            // again from the first account.
            if (!bundle.containsKey("authtoken")) {
                AccountManagerFuture<Bundle> new_future = null;
                new_future = accountManager.getAuthToken(accountManager.getAccountsByType("com.htc.cs")[0], "default",
                        null, activity, null, null);
                // This second result is used as is: if it still has no authtoken, the bundle is
                // returned and getHtcAuthToken yields null.
                bundle = (Bundle) new_future.getResult();
            }
            return bundle;
        } catch (OperationCanceledException e) {
            Log.e("HtcAccountHelper_LOg", "catch OperationCancelException:" + e, e);
            throw e;
        } catch (AuthenticatorException e) {
            Log.e("HtcAccountHelper_LOg", "catch AuthenticatorException:" + e, e);
        } catch (IOException e) {
            Log.e("HtcAccountHelper_LOg", "catch IOException:" + e, e);
        } catch (Exception e) {
            Log.e("HtcAccountHelper_LOg", "catch Exception:" + e, e);
        }
        return null;
    }

    /**
     * Creates a new manager instead of using the cached one, and removes only the first account of
     * the type.
     */
    private static void removeAccount(Context context, AccountManagerCallback<Boolean> callback) {
        HtcAccountManager accountManager = HtcAccountManagerCreator.get().create(context);
        Account account = accountManager.getAccountsByType("com.htc.cs")[0];
        accountManager.removeAccount(account, callback, null);
    }

    /**
     * check token is availblie or not, and get profile by token.
     * 
     *
     * @param activity
     * @param token
     * @return HtcAccountProfile
     */
    public HtcAccountProfile getHtcProfile(Activity activity, String token) {
        HtcAccountProfile accountProfile = null;
        // A null or empty token skips the request and returns null.
        if (TextUtils.isEmpty(token)) {
            Log.d("HtcAccountHelper_LOg", "token is null.");
        } else {
            HtcAccountResource accountResource = new HtcAccountResource(activity);

            try {
                debug.securityLog("HtcAccountHelper_LOg", "getProfileImagePath token is :" + token);
                // getResult blocks until the profile request completes.
                accountProfile = (HtcAccountProfile) accountResource.getAccountProfile(token, null, null).getResult();
                if (accountProfile == null) {
                    return null;
                }
            } catch (HtcAccountRestServiceException e) {
                Log.e("HtcAccountHelper_LOg", " HtcAccountRestServiceException : " + e.toString());
                if (null != e.getErrorCode()) {
                    // Only a TokenExpired error triggers the single retry; other service errors
                    // leave the profile null and return null.
                    if (HtcAccountServiceErrorCode.TokenExpired == e.getErrorCode()) {
                        Log.e("HtcAccountHelper_LOg", " token expired !");
                        // Marks the old token expired, fetches a new one, then asks for the
                        // profile once more. A failed retry leaves the profile null.
                        try {
                            accountProfile = (HtcAccountProfile) accountResource.getAccountProfile(getHtcAuthToken(activity, true, token), null, null).getResult();
                        } catch (Exception retryError) {
                            Log.e("HtcAccountHelper_LOg", " retry failed.", retryError);
                        }
                    }
                }
                if (accountProfile == null) {
                    return null;
                }
            } catch (InterruptedException e) {
                Log.e("HtcAccountHelper_LOg", " InterruptedException", e);
            } catch (Exception e) {
                Log.e("HtcAccountHelper_LOg", " getHtcProfile unexpected failed.", e);
            } finally {
                // The finally block runs on every path; a null profile makes it return null, which
                // also overrides any return already under way, so interrupted or failed requests
                // end in null as well.
                if (null != accountProfile) {
                    debug.securityLog("HtcAccountHelper_LOg", "accountProfile profilePictureUrl is :" + accountProfile.profilePictureUrl);
                } else {
                    return null;
                }
            }

        }
        return accountProfile;
    }

    /**
     * release
     * 
     *
     */
    public void release() {
        Log.v("HtcAccountHelper_LOg", "Helper do release");
        // Nulling the managers makes the next initHelper, network or account check, or token
        // request create fresh ones.
        accountManager = null;
        connectivityManager = null;
    }

    /**
     * Token lookup without an activity: it takes any context and a notifyAuthFailure flag in place
     * of an activity, never adds an account, and returns null when none exists.
     */
    public static class HtcSyncAccountAuth {
        /**
         * Wraps fetchAuthToken and turns every exception, cancellation included, into a null
         * result.
         */
        public static String getAuthToken(Context context, boolean mIsExpired, String mToken, boolean notifyAuthFailure) {
            String mResult = null;
            try {
                mResult = fetchAuthToken(context, mIsExpired, mToken, notifyAuthFailure);

            } catch (Exception e) {
                Log.e("HtcAccountHelper_LOg", "catch Exception:" + e, e);
            }
            return mResult;
        }

        @SuppressWarnings("deprecation")
        private static String fetchAuthToken(Context context, boolean mIsExpired, String mToken, boolean notifyAuthFailure) throws OperationCanceledException {
            String mResult = null;

            if (context == null) {
                Log.e("HtcAccountHelper_LOg", "AccountHelper getHtcAuthTokenBundle  context is null");
                return mResult;
            }
            // A fresh manager is created on each call; the helper's cached one is not used.
            HtcAccountManager accountManager = HtcAccountManagerCreator.get().create(context);

            boolean isExists = false;
            Account[] existingAccounts = accountManager.getAccountsByType("com.htc.cs");
            if (existingAccounts.length > 0) {
                isExists = true;
            }
            if (!isExists) {
                Log.w("HtcAccountHelper_LOg", "htc account is not existingl");
                return mResult;
            }

            if (accountManager == null) {
                Log.e("HtcAccountHelper_LOg", "AccountHelper getHtcAuthToken get AccountManager is null");
                return mResult;
            }

            try {
                AccountManagerFuture<Bundle> future = null;
                // Same two paths as requestAuthBundle without account creation: the expired path
                // invalidates mToken first, and both ask the first account for a "default" token.
                if (mIsExpired) {
                    Log.e("HtcAccountHelper_LOg", "invalidateAuthToken!!!");
                    accountManager.invalidateAuthToken("com.htc.cs", mToken);
                    future = accountManager.getAuthToken(accountManager.getAccountsByType("com.htc.cs")[0], "default", null,
                            notifyAuthFailure, null, null);
                } else {
                    Account[] accounts = accountManager.getAccountsByType("com.htc.cs");
                    future = accountManager.getAuthToken(accountManager.getAccountsByType("com.htc.cs")[0], "default", null,
                            notifyAuthFailure, null, null);
                }

                if (future == null) {
                    Log.d("HtcAccountHelper_LOg", "Get account future null");
                    return null;
                }
                // Retrieves the result of the operation from the Bundle.
                Bundle bundle = future.getResult();

                // If the bundle doesn't have an auth token included, request the token again from the first account.
                if (!bundle.containsKey("authtoken")) {
                    AccountManagerFuture<Bundle> new_future = null;
                    new_future = accountManager.getAuthToken(accountManager.getAccountsByType("com.htc.cs")[0], "default",
                            null, notifyAuthFailure, null, null);
                    bundle = (Bundle) new_future.getResult();
                    Log.w("HtcAccountHelper_LOg", "htc account  new result authToken requested");
                }

                // The retried bundle may still lack authtoken, in which case getString returns its
                // null default.
                if (bundle == null) {
                    Log.d("HtcAccountHelper_LOg", "can not get valid token and account id");
                } else {
                    // When we finally get a valid bundle.
                    mResult = bundle.getString("authtoken", null);
                }
            } catch (OperationCanceledException e) {
                // Cancellation is rethrown to getAuthToken, which logs it and returns null like
                // any other failure.
                Log.e("HtcAccountHelper_LOg", "catch OperationCancelException:" + e, e);
                throw e;
            } catch (AuthenticatorException e) {
                Log.e("HtcAccountHelper_LOg", "catch AuthenticatorException:" + e, e);
            } catch (IOException e) {
                Log.e("HtcAccountHelper_LOg", "catch IOException:" + e, e);
            } catch (Exception e) {
                Log.e("HtcAccountHelper_LOg", "catch Exception:" + e, e);
            }
            return mResult;
        }
    }

}
