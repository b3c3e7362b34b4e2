// Stand-in HtcAccountManager for a device with no HTC account and no HTC sign-in service: no account
// of any type exists, nothing can be stored, signing in ends as cancelled by the user, and token
// requests fail as for an unknown account.
package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class NoAccountHtcAccountManager extends HtcAccountManager {

    @Override
    public String getType() {
        return HtcAccountManagerTypes.TYPE_LOCAL;
    }

    @Override
    public Account[] getAccountsByType(String type) {
        return new Account[0];
    }

    @Override
    public DataServiceFuture<Account[]> asyncGetAccountsByType(final String type,
            DataServiceFuture.DataServiceCallback<Account[]> callback, Handler callbackHandler) {
        return run(new Callable<Account[]>() {
            @Override
            public Account[] call() {
                return getAccountsByType(type);
            }
        }, callback, callbackHandler);
    }

    @Override
    public void setUserData(Account account, String key, String value) {
    }

    @Override
    public String getUserData(Account account, String key) {
        return null;
    }

    @Override
    public DataServiceFuture<Void> asyncSetUserData(Account account, String key, String value,
            DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public DataServiceFuture<String> asyncGetUserData(Account account, String key,
            DataServiceFuture.DataServiceCallback<String> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public void setPassword(Account account, String password) {
    }

    @Override
    public String getPassword(Account account) {
        return null;
    }

    @Override
    public DataServiceFuture<Void> asyncSetPassword(Account account, String password,
            DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public DataServiceFuture<String> asyncGetPassword(Account account,
            DataServiceFuture.DataServiceCallback<String> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken) {
    }

    @Override
    public DataServiceFuture<Void> asyncSetAuthToken(Account account, String authTokenType, String authToken,
            DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        return null;
    }

    @Override
    public DataServiceFuture<String> asyncPeekAuthToken(Account account, String authTokenType,
            DataServiceFuture.DataServiceCallback<String> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
    }

    @Override
    public DataServiceFuture<Void> asyncInvalidateAuthToken(String accountType, String authToken,
            DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public void clearPassword(Account account) {
    }

    @Override
    public DataServiceFuture<Void> asyncClearPassword(Account account,
            DataServiceFuture.DataServiceCallback<Void> callback, Handler callbackHandler) {
        return run(null, callback, callbackHandler);
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver) {
        // No account can appear or change, so there is nothing to deliver.
    }

    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        return false;
    }

    @Override
    public DataServiceFuture<Boolean> asyncAddAccountExplicitly(final Account account, final String password,
            final Bundle userData, DataServiceFuture.DataServiceCallback<Boolean> callback,
            Handler callbackHandler) {
        return run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addAccountExplicitly(account, password, userData);
            }
        }, callback, callbackHandler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        // There is no sign-in screen to show: the request ends as if the user cancelled it.
        return new DoneFuture<Bundle>(null, new OperationCanceledException("No HTC sign-in service"),
                callback, callbackHandler);
    }

    @Override
    public AccountManagerFuture<Boolean> removeAccount(Account account,
            AccountManagerCallback<Boolean> callback, Handler callbackHandler) {
        return new DoneFuture<Boolean>(Boolean.FALSE, null, callback, callbackHandler);
    }

    @Override
    public AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        return noSuchAccount(account, callback, callbackHandler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        return noSuchAccount(account, callback, callbackHandler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        return noSuchAccount(account, callback, callbackHandler);
    }

    @Override
    public AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        return noSuchAccount(account, callback, callbackHandler);
    }

    private static AccountManagerFuture<Bundle> noSuchAccount(Account account,
            AccountManagerCallback<Bundle> callback, Handler callbackHandler) {
        return new DoneFuture<Bundle>(null, new AuthenticatorException("No such account: " + account),
                callback, callbackHandler);
    }

    /** Runs the work at once (null work gives a null result) and returns its finished future. */
    private static <T> DataServiceFuture<T> run(Callable<T> work,
            DataServiceFuture.DataServiceCallback<T> callback, Handler callbackHandler) {
        if (work == null) {
            work = new Callable<T>() {
                @Override
                public T call() {
                    return null;
                }
            };
        }
        DataServiceFuture<T> future = new DataServiceFuture<T>(work, callback, callbackHandler);
        future.run();
        return future;
    }

    /**
     * An AccountManagerFuture that is finished from the start with a result or an error; its callback
     * is posted to the given handler, or to the main thread, like the platform AccountManager does.
     */
    private static class DoneFuture<V> implements AccountManagerFuture<V> {
        private final V result;
        private final Exception error;

        DoneFuture(V result, Exception error, final AccountManagerCallback<V> callback, Handler handler) {
            this.result = result;
            this.error = error;
            if (callback != null) {
                Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.run(DoneFuture.this);
                    }
                });
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return error instanceof OperationCanceledException;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error instanceof AuthenticatorException) {
                throw (AuthenticatorException) error;
            }
            return result;
        }

        @Override
        public V getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            return getResult();
        }
    }
}
