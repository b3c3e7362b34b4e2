/*
 * Manages the single feedback sync account and the preferences that identify this device's
 * feedback: a random UUID, the last synced id and the signed-in account name. createSyncAccount
 * registers the account and seeds defaults, while triggerSync and cancelSync drive the sync
 * framework for the feedback authority. updateSyncData compares the current account name with the
 * saved one and signs in, signs out or does both. Sign-in clears synced rows and starts a sync;
 * sign-out clears all rows and makes a new UUID.
 */
package com.htc.guide.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.debug;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.util.HtcAccountHandler;

import java.util.UUID;

public class SyncUtils {
    public static final String TAG = "SyncUtils_HelpSyncLog";

    /**
     * Builds a new Account with a fixed name and type on each call; every method here uses this
     * one account.
     */
    public static Account getAccount() {
        return new Account("feedback", "com.htc.guide.feedback.sync");
    }

    public static Bundle createSyncAccount(Context context) {
        Account account = getAccount();

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, "feedback");
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.htc.guide.feedback.sync");

        // When the account is added, these flags are stored as its user data along with the name
        // and type.
        result.putString("CanRemove", "false");
        result.putString("MultipleLogin", "false");

        boolean newAccount = true;
        boolean setupComplete;

        AccountManager accountManager = AccountManager.get(context);

        // addAccountExplicitly returns false when the account already exists, so repeat calls take
        // the else branch and return only an error message.
        if(accountManager.addAccountExplicitly(account, null, result))
        {
            // Sync is allowed but never automatic, so it waits for an explicit request such as
            // triggerSync.
            ContentResolver.setIsSyncable(account, "com.htc.guide.feedback", 1);
            ContentResolver.setSyncAutomatically(account, "com.htc.guide.feedback", false);
            newAccount = true;
        }
        else
        {
            debug.d(TAG, "sync account already exist, Can't add the account");
            result.clear();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Can't add the account");
            newAccount = false;
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);
        setupComplete = sharedPrefs.getBoolean("account_setup_complete", false);

        // Defaults are seeded for a fresh account, and once for an existing account whose setup
        // flag was never written.
        if (newAccount || !setupComplete) {
            sharedPrefs.edit().putBoolean("account_setup_complete", true).commit();
            ensureSyncDefaults(sharedPrefs);
        }
        return result;
    }

    private static void ensureSyncDefaults(SharedPreferences sharedPrefs) {

        // An existing non-empty UUID is kept; only a missing or empty one is replaced.
        if (!sharedPrefs.contains("account_uuid") || TextUtils.isEmpty(sharedPrefs.getString("account_uuid", ""))) {
            Log.d(TAG, "setup uuid completed!");
            String uuid = UUID.randomUUID().toString();
            sharedPrefs.edit().putString("account_uuid", uuid).commit();
        }

        // A missing value or the -1 sentinel becomes 0, the same value clearLastSyncId writes.
        if (!sharedPrefs.contains("last_sync_id") || sharedPrefs.getLong("last_sync_id", -1) == -1) {
            Log.d(TAG, "setup last sync id completed!");
            sharedPrefs.edit().putLong("last_sync_id", 0).commit();
        }
    }

    public static long getLastSyncId(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);

        // -1 means the defaults were never seeded.
        return sharedPrefs.getLong("last_sync_id", -1);
    }

    public static void saveLastSyncId(Context context, long lastSyncId) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);
        sharedPrefs.edit().putLong("last_sync_id", lastSyncId).commit();
    }

    public static void clearLastSyncId(Context context) {
        saveLastSyncId(context, 0);
    }

    public static String getUuid(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);
        return sharedPrefs.getString("account_uuid", "");
    }

    public static void triggerSync() {
        Log.d(TAG, "triggerSync()");
        Bundle bundle = new Bundle();
        // Manual plus expedited asks the framework to run the sync now, regardless of the
        // automatic-sync setting.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(getAccount(), "com.htc.guide.feedback", bundle);
    }

    public static void cancelSync() {
        Log.d(TAG, "cancelSync()");
        ContentResolver.cancelSync(getAccount(), "com.htc.guide.feedback");
    }

    /**
     * With is_doSignIn true, only rows with a post_id are deleted and the UUID is kept; with
     * false, every row is deleted and a new UUID is made. Both reset the last sync id to 0.
     */
    public static void resetFeedbackData(Context context, boolean is_doSignIn) {
        Log.d(TAG, "+++resetFeedbackData+++");
        ContentResolver resolver = context.getContentResolver();
        Account account = getAccount();

        // Active or pending syncs are cancelled first so they do not run against the rows about to
        // be deleted.
        if (ContentResolver.isSyncActive(account, "com.htc.guide.feedback") ||
                ContentResolver.isSyncPending(account, "com.htc.guide.feedback")) {
            Log.d(TAG, "resetFeedbackData, sync cancel");
            cancelSync();
        }

        if(is_doSignIn) {
            resolver.delete(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, "post_id is not null", null);
        } else {
            resolver.delete(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, null , null);
        }

        clearLastSyncId(context);        // Guest to HTC account user don't need to rest UUID

        if(!is_doSignIn) {
            resetUuid(context);
        }

        Log.d(TAG, "---resetFeedbackData---");
    }

    private static void resetUuid(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);
        String uuid = UUID.randomUUID().toString();
        sharedPrefs.edit().putString("account_uuid", uuid).commit();
    }

    static public void setupAccountEntry(Context context) {

    }

    public static String getHtcAccountName(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);
        return sharedPrefs.getString("htc_account_name", "");
    }

    private static void saveHtcAccountName(Context context, String accountName) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("guide_user_feedback", Context.MODE_PRIVATE);
        sharedPrefs.edit().putString("htc_account_name", accountName).commit();
    }
    /**
     * Returns true only when both names are equal and non-empty. Examples with (current, saved):
     * ("a", "") signs in, ("a", "b") signs out then in, ("", "b") signs out, and ("", "") matches
     * no case and changes nothing.
     */
    public static boolean updateSyncData(Context context, String htcAccount, String pref_account){
        debug.securityLog(TAG, "htc account is : " + htcAccount + " >> pref_account is : " + pref_account);
        boolean isAlreadyReady = false;
        if(TextUtils.isEmpty(htcAccount) == false && htcAccount.equals(pref_account)) { //do nothing case
            Log.v(TAG, "do nothing case");
            isAlreadyReady = true;
        } else if(TextUtils.isEmpty(pref_account) && TextUtils.isEmpty(htcAccount) == false && htcAccount.equals(pref_account) == false) { // Guest  to User A
            Log.v(TAG, "Guest  to User A ");
            doSignIn(context, htcAccount);
        } else if(TextUtils.isEmpty(pref_account) == false && TextUtils.isEmpty(htcAccount) == false && htcAccount.equals(pref_account) == false) { //User A switch  to User B
            Log.v(TAG, "User A switch  to User B");
            doSignOut(context);
            doSignIn(context, htcAccount);
        } else if(TextUtils.isEmpty(pref_account) == false && TextUtils.isEmpty(htcAccount)) {
            Log.v(TAG, "Htc account removed, User A to Guest");
            doSignOut(context);
        } else {
            Log.d(TAG, "No case meathed!");
        }
        return isAlreadyReady;
    }

    /**
     * The account must exist before syncing, and synced rows plus the last sync id are cleared
     * before the new name is saved, so the sync runs last on that fresh state.
     */
    public static void doSignIn(Context context, String serverName) {
        Log.d(TAG, "doSignIn!");
        createSyncAccount(context);
        resetFeedbackData(context, true);
        saveHtcAccountName(context, serverName);
        triggerSync();
    }

    /**
     * Clears every row, issues a new UUID and blanks the saved name, so a later sign-in is handled
     * as guest to user.
     */
    public static void doSignOut(Context context) {
        Log.d(TAG, "doSignOut!");
        resetFeedbackData(context, false);
        saveHtcAccountName(context, "");
    }

    /**
     * With no account, the listener is called at once with an empty name, which signs out a
     * previously saved account; otherwise the name comes back through requestAccountId.
     */
    public static void checkAccountStatus(Context context){
        AccountIdListener listener = new AccountIdListener();
        if(HtcAccountHandler.getInstance(context).isHtcAccountExists()){
            HtcAccountHandler.getInstance(context).requestAccountId(context, listener);
        }else {
            listener.OnDataReady(context, "");
        }
    }

    public static class AccountIdListener implements HtcAccountHandler.IHtcAccountIDListener{
        @Override
        public void OnDataReady(Context context, String accountName) {
            Log.v(TAG, " accountId OnDataReady accountId is :" + accountName);
            // The saved name is read at callback time, so it reflects any change made after the
            // request was sent.
            updateSyncData(context, accountName, getHtcAccountName(context));
        }
    }
}
