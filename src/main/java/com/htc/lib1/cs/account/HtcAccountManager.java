/*
 * Abstract front for account operations: subclasses supply the storage of accounts, user data,
 * passwords and auth tokens, most offered as a blocking call plus an async variant that returns a
 * DataServiceFuture and takes a callback and Handler. The final methods fix the account type to
 * "com.htc.cs" and delegate to the abstract type-taking forms, so subclasses implement only the
 * general versions. The add, remove, credential and getAuthToken flows return the platform's
 * AccountManagerFuture instead. getType lets callers tell concrete managers apart.
 */
package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;

/**
 * This class provides access to the user's accounts. Each async method can
 * specify a callback to be called when the operation is complete, along with
 * the {@code Handler} it is delivered on.
 */
public abstract class HtcAccountManager {

    /**
     * Holds only the two type string constants, system and local; it has no other members.
     */
    static public class HtcAccountManagerTypes {
        /** System account */
        public static final String TYPE_SYSTEM = "system";
        /** Local account */
        public static final String TYPE_LOCAL  = "local";
    }

    /**
     * Each concrete subclass supplies its own kind string here.
     */
    public abstract String getType();
    
    /**
     * Gets accounts of the {@code com.htc.cs} account type.
     */
    public final Account[] getAccounts() {
        // Hard-codes the account type, so only "com.htc.cs" accounts come back; what an empty
        // match yields is up to the subclass's getAccountsByType.
        return getAccountsByType("com.htc.cs");
    }

    public abstract Account[] getAccountsByType(String type);
    
    /**
     * Same as {@code getAccounts()}, but value will be retrieved asynchronously.
     * 
     * @return The {@code Future} to represent the result of the operation.
     */
    public final DataServiceFuture<Account[]> asyncGetAccounts(DataServiceFuture.DataServiceCallback<Account[]> callback, Handler callbackHandler) {
        // Callback and Handler are forwarded unchanged, so how a null callback or Handler is
        // treated is decided by the subclass's asyncGetAccountsByType.
        return asyncGetAccountsByType("com.htc.cs", callback, callbackHandler);
    }


    /**
     * Same as {@code getAccountsByType()}, but value will be retrieved asynchronously.
     * 
     * @return The {@code Future} to represent the result of the operation.
     */    
    public abstract DataServiceFuture<Account[]> asyncGetAccountsByType(String type, 
                    DataServiceFuture.DataServiceCallback<Account[]> callback, Handler callbackHandler);

    
    
    //============================================================
    //=================  Set Getter or attributes ==================

    public abstract void setUserData(Account account, String key, String value);
    
    /**
     * Values are strings keyed per account; this is the blocking counterpart of asyncGetUserData.
     */
    public abstract String getUserData(Account account, String key);
    
    /**
     * The Void result means the returned future only signals completion or failure.
     */
    public abstract DataServiceFuture<Void> asyncSetUserData(Account account, String key,String value, DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler);
    
    public abstract DataServiceFuture<String> asyncGetUserData(Account account, String key,DataServiceFuture.DataServiceCallback<String> callback, Handler callbackHandler);

    public abstract void setPassword(Account account, String password);

    public abstract String getPassword(Account account);

    public abstract DataServiceFuture<Void> asyncSetPassword(Account account, String password,DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler);
    
    public abstract DataServiceFuture<String> asyncGetPassword(Account account,DataServiceFuture.DataServiceCallback<String> callback, Handler callbackHandler);

    
    
    
    
    // =======================================================  
    
    public abstract void setAuthToken(Account account, String authTokenType,String authToken);

    /**
     * Takes the same account and authTokenType pair that peekAuthToken uses as its lookup key.
     */
    public abstract DataServiceFuture<Void> asyncSetAuthToken(Account account, String authTokenType, String authToken,DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler);
    
    /**
     * Unlike getAuthToken, this takes no Activity or callback and returns the token value
     * directly.
     */
    public abstract String peekAuthToken(Account account, String authTokenType);

    public abstract DataServiceFuture<String>  asyncPeekAuthToken(Account account, String authTokenType, DataServiceFuture.DataServiceCallback<String> callback, Handler callbackHandler);
    
    
    /**
     * Keyed by account type and the token value itself rather than by an Account; the one-argument
     * overload below fills in the type.
     */
    public abstract void invalidateAuthToken(String accountType,String authToken);

    public abstract DataServiceFuture<Void> asyncInvalidateAuthToken(String accountType,String authToken,DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler);

    /**
     * Invalidates an auth token of the {@code com.htc.cs} account type.
     */
    public final void invalidateAuthToken(String authToken) {
        // Uses the same fixed type as getAccounts, so tokens for the accounts that getAccounts
        // returns are matched by type.
        invalidateAuthToken("com.htc.cs", authToken);
    }

    /**
     * Same as {@code invalidateAuthToken(String)}, but performed asynchronously.
     */
    public final DataServiceFuture<Void> asyncInvalidateAuthToken(String authToken,
            DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler) {
        // Async twin of the overload above; callback and Handler pass through unchanged.
        return asyncInvalidateAuthToken("com.htc.cs", authToken, callback, callbackHandler);
    }
    

    public abstract void clearPassword (Account account);

    public abstract DataServiceFuture<Void> asyncClearPassword(Account account,DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler);
    
    
    
    
    
    public abstract void registerReceiver(BroadcastReceiver receiver);

    
    
    
    
    
    /**
     * The boolean reports whether the account was added; the async form below delivers it through
     * a DataServiceFuture<Boolean>.
     */
    public abstract boolean addAccountExplicitly (Account account, String password, Bundle userdata);

    public abstract DataServiceFuture<Boolean> asyncAddAccountExplicitly(Account account,
                                               String password,
                                               Bundle userData,
                                               DataServiceFuture.DataServiceCallback<Boolean> callback,
                                               Handler callbackHandler);

    /**
     * Adds an account of the {@code com.htc.cs} type with the {@code default} auth token type.
     */
    public final AccountManagerFuture<Bundle> addAccount(Bundle addAccountOptions, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        // Fills in the type "com.htc.cs", the auth token type "default" and null required
        // features; options, activity, callback and Handler are forwarded unchanged.
        return addAccount("com.htc.cs", "default", null, addAccountOptions, activity, callback, callbackHandler);
    }

    /**
     * General form that the convenience addAccount above delegates to; the result Bundle arrives
     * through the platform future.
     */
    public abstract AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler callbackHandler);

    /**
     * Takes no Activity, unlike addAccount; the outcome is a Boolean delivered through
     * AccountManagerFuture.
     */
    public abstract AccountManagerFuture<Boolean> removeAccount(Account account,
            AccountManagerCallback<Boolean> callback, Handler callbackHandler);
    
    
    
    
    
    /**
     * Although deprecated, it is still abstract, so every concrete subclass must implement it.
     */
    @Deprecated
    public abstract AccountManagerFuture<Bundle> confirmCredentials(Account account, 
                                                           Bundle options,
                                                           Activity activity,
                                                           AccountManagerCallback<Bundle> callback,
                                                           Handler callbackHandler);
    
    
    
    //======================================================================
    //                       getAuthToken
    //======================================================================
    
    public abstract AccountManagerFuture<Bundle> getAuthToken(Account account, 
            String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback,
            Handler callbackHandler);
    
    /**
     * Overload that takes notifyAuthFailure in place of the Activity that the other getAuthToken
     * accepts.
     */
    public abstract AccountManagerFuture<Bundle> getAuthToken(Account account, 
            String authTokenType, 
                                                      Bundle options,
                                                      boolean notifyAuthFailure,
                                                      AccountManagerCallback<Bundle> callback,
                                                      Handler callbackHandler);    
    
    /**
     * Also deprecated yet abstract; unlike confirmCredentials it takes an authTokenType alongside
     * the Activity.
     */
    @Deprecated
    public abstract AccountManagerFuture<Bundle> updateCredentials(Account account, 
                                                          String authTokenType, 
                                                          Bundle options, 
                                                          Activity activity,
                                                          AccountManagerCallback<Bundle> callback, 
                                                          Handler callbackHandler);

}
