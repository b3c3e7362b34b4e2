/*
 * Looks up the device account of type TYPE_HTC_ACCOUNT through AccountManager and reads its
 * account id from a user-data content provider. getHtcAccountName builds on getHtcAccount and
 * returns an empty string rather than null when no such account exists. getHtcAccountId queries
 * the provider on its own and returns null when the row is missing or reading it fails. The string
 * constants name keys and values for an identity add-account flow; none of the methods here read
 * them.
 */
package com.htc.guide.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.htc.guide.debug;

public class HtcAccountUtil {
	public static final String TYPE_HTC_ACCOUNT = "com.htc.cs";
	public static final String GENERAL_PREFIX_IDENTITY = "com.htc.cs.identity";
	
	// ==================Constants about the HTC account identity service==================
	public static final String KEY_REQUEST_TYPE = "requestType";
	public static final String TYPE_SIGN_IN = "signIn";
	public static final String TYPE_CUSTOM = "custom";
	public static final String TYPE_SIGN_IN_GOOGLE = "signInGoogle";
	public static final String TYPE_SIGN_IN_FACEBOOK = "signInFacebook";
	public static final String TYPE_SIGN_IN_QQ = "signInQQ";
	public static final String TYPE_SIGN_IN_SINA = "signInSina";
	public static final String KEY_ADD_ACCOUNT_OPTIONS = GENERAL_PREFIX_IDENTITY + ".ADD_ACCOUNT_OPTIONS";
	public static final String KEY_TOS_ACCEPTED = "tosAccepted";
	public static final String ACTION_ADD_ACCOUNT = GENERAL_PREFIX_IDENTITY + ".ADD_ACCOUNT";
	public static final String TYPE_SIGN_IN_SIGN_UP = "signInSignUp";
	public static final String TYPE_SIGN_IN_EXT = "signInExt";	
	//==========================================================================================
	
	public static String KEY_ERROR_CODE = "Code";
    public static String KEY_ERROR_STRING = "ErrorString";
	public static int INDEX_ERROR_CODE_AUTH_EXPIRED = 23;
	public static int INDEX_ERROR_CODE_MALFORMED = 11;
	
	/**
	 * When several accounts of this type exist, the first entry of the array from AccountManager
	 * is chosen; an empty or null result yields null after a debug log.
	 */
	public static Account getHtcAccount(Context context) {
		Account account = null;
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType(TYPE_HTC_ACCOUNT);
		
		if(accounts != null && accounts.length > 0) {
			account = accounts[0];
		} else {
			Log.d("HtcAccountUtil_Log", "getHtcAccount(), accounts is null or length = 0, accounts:"+accounts);
		}
		
		return account;
	}
	
	public static String getHtcAccountName(Context context) {
		// Starts as an empty string so callers get "" instead of null when getHtcAccount finds
		// nothing.
		String accountName = "";
        Account gmsAccount = getHtcAccount(context);
        
        if(gmsAccount!= null) {
        	accountName = gmsAccount.name;
        }
        
        return accountName;
    }
	
	public static String getHtcAccountId(Context context) {
		String accountId = null;
		final String uri = "content://com.htc.cs.identity.provider.userdata/userdata";
		Cursor cursor = null;
		
		// The selection asks the provider only for the row whose key column equals accountId,
		// projecting just the key and value columns.
		cursor = context.getContentResolver().query(
				Uri.parse(uri), 
				new String[]{ "key", "value" }, 
				"key = 'accountId'", 
				null, 
				null);
		
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The key is checked again on the first row, so a provider that ignores the
					// selection and returns another row first yields null instead of an unrelated
					// value.
					if ("accountId".equals(cursor.getString(cursor.getColumnIndexOrThrow("key")))) {
						accountId = cursor.getString(cursor.getColumnIndexOrThrow("value"));
						debug.v("HtcAccountUtil_Log", " accountId is :"+accountId);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading the cursor, including a missing column reported by
			// getColumnIndexOrThrow, is logged here and leaves accountId null.
			debug.v("HtcAccountUtil_Log", "accountId Exception is :"+e);
		} finally {
			// Closing in finally releases the cursor on both the success and the exception path;
			// the query itself sits outside the try, so an exception from the resolver reaches the
			// caller.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return accountId;
	}
}
