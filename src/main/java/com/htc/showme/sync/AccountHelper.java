/*
 * Manages the app's one account, of type "com.htc.guide" and named "Help", and its sync settings
 * for the "com.htc.showme" authority. registerAccount creates the account and turns syncing on,
 * and createAccount calls it only when the build is not KDDI or Japan and no account exists yet.
 * The lookup, existence, syncable and auto-sync helpers all go through getAccount, which returns
 * the first account of the type or null. So each of them does nothing or returns false when there
 * is no account.
 */
package com.htc.showme.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class AccountHelper {
    public static final String ACCOUNT_TYPE = "com.htc.guide";
    public static final String ACCOUNT_NAME = "Help";
    public static final String ACTION_SYNC_SETTINGS = "android.settings.ACCOUNT_SYNC_SETTINGS";
    public static final String EXTRA_SYNC_SETTINGS = "account";
    /**
     * The tag is the simple name of android.accounts.Account, so log lines read "Account" rather
     * than this class's name.
     */
    private static final String TAG = Account.class.getSimpleName();

    public static Bundle registerAccount(Context context) {
        // Create the account type and default account
        Account newAccount = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        // One bundle serves both as the account's user data in addAccountExplicitly and as the
        // return value, so on success the caller gets the name and type back.
        Bundle result = new Bundle();

        result.putString(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
        // These flags are stored as the strings "false", not as booleans.
        result.putString("CanRemove", "false");
        result.putString("MultipleLogin", "false");

        AccountManager am = AccountManager.get(context);
        // With a null password this fails when the account cannot be added, for example when it
        // already exists; the bundle is then cleared so the caller sees only KEY_ERROR_MESSAGE.
        if (!am.addAccountExplicitly(newAccount, null, result)) {
            SMLog.e(TAG, "Can't add the account");
            result.clear();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Can't add the account");
        } else {
            // A syncable value of 1 plus automatic sync lets the framework schedule SyncAdapter
            // runs for the authority without a manual request.
            ContentResolver.setIsSyncable(newAccount, "com.htc.showme", 1);
            ContentResolver.setSyncAutomatically(newAccount, "com.htc.showme", true);
        }

        return result;
    }

    public static void removeAccount(Context context) {
        Account oldAccount = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // No callback or handler is passed, so the outcome of the removal is not observed here.
        am.removeAccount(oldAccount, null, null);
    }

    public static Account getAccount(Context context) {
        Account account = null;
        // When several accounts of this type exist, only the first one in the returned array is
        // used.
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts != null && accounts.length > 0) {
            return accounts[0];
        }
        SMLog.d(TAG, "Account doesn't exist");
        return account;
    }

    public static boolean doesAccountExist(Context context) {
        return getAccount(context) != null;
    }

    public static boolean isSynchronizable(Context context) {
        Account account = getAccount(context);
        // getIsSyncable returns a positive value for syncable, 0 for not syncable and a negative
        // value for unknown; only a positive value counts.
        boolean syncable = account != null && ContentResolver.getIsSyncable(account, "com.htc.showme") > 0;
        return syncable;
    }

    public static boolean updateWhenOpened(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("update_when_open", true);
    }

    public static void createAccount(Activity activity) {
        // On KDDI or Japan builds no account is made, so no automatic sync is set up; SyncAdapter
        // also skips its update check on these builds.
        if(true == Utils.isKddiSku() || true == Utils.isJapanProject()) {
            SMLog.i(TAG, "KDDI or Japan sku, don't create account");
            return;
        }

        if(!doesAccountExist(activity)) {
            SMLog.i(TAG, "create account");
            registerAccount(activity);
        }
    }
    
    public static void setSyncAutomatically(Context context,boolean sync){
        Account account = getAccount(context);
        if (null != account) {
            // This changes only the automatic flag; the syncable state set in registerAccount
            // stays as it is.
            ContentResolver.setSyncAutomatically(account, "com.htc.showme", sync);
        }else{
            SMLog.i(TAG, "[setSyncAutomatically] no account");
        }
    }
    
    public static boolean getSyncAutomatically(Context context){
        boolean syncAuto = false;
        Account account = getAccount(context);
        if (null != account) {
            // False comes back both when there is no account and when auto-sync is off, so callers
            // cannot tell the two apart.
            syncAuto = ContentResolver.getSyncAutomatically(account, "com.htc.showme");
        }else{
            SMLog.i(TAG, "[getSyncAutomatically] no account");
        }
        return syncAuto;
    }
}
