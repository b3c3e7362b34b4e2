/*
 * Bridges incoming IHtcAccountAuthenticator binder calls to abstract methods that a subclass
 * implements. Each call on the inner stub checks the caller's permission, wraps the raw response
 * in an HtcAccountAuthenticatorResponse, calls the matching outer method, and sends any non-null
 * Bundle back through onResult. Any exception from the outer method is turned into an
 * AccountManager error code by handleError. When an outer method returns null, the stub sends
 * nothing, so any answer must go through the wrapped response. getIBinder exposes the stub so a
 * service can return it to its clients.
 */
package com.htc.lib1.cs.account;

import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.htc.lib1.cs.logging.CommLoggerFactory;
import com.htc.lib1.cs.logging.HtcLogger;

import java.util.Arrays;

public abstract class AbstractHtcAccountAuthenticator {
    /**
     * Used only by checkCallerPermission, for this app's uid and for the permission check.
     */
    private final Context context;

    private HtcLogger logger = new CommLoggerFactory(AbstractHtcAccountAuthenticator.class).create();

    /**
     * Each instance owns one stub, and getIBinder always hands out this same stub's binder.
     */
    private AuthenticatorStub stub = new AuthenticatorStub();

    public AbstractHtcAccountAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * Hook called by the stub after the permission check. A non-null Bundle is passed straight to
     * onResult, null sends nothing from the stub, and a thrown exception is reported through
     * handleError.
     */
    public abstract Bundle addAccount(HtcAccountAuthenticatorResponse response, String accountType, String authTokenType, 
            String[] requiredFeatures, Bundle options);

    public abstract Bundle confirmCredentials(HtcAccountAuthenticatorResponse response, HtcAccount account, Bundle options);

    public abstract Bundle editProperties(HtcAccountAuthenticatorResponse response, String accountType);

    public abstract Bundle getAuthToken(HtcAccountAuthenticatorResponse response, HtcAccount account, String authTokenType, 
            Bundle loginOptions);

    /**
     * Unlike the other hooks, this returns a plain label. The stub stores it under
     * KEY_AUTH_TOKEN_LABEL and always calls onResult, even when the label is null.
     */
    public abstract String getAuthTokenLabel(String authTokenType);

    public abstract Bundle hasFeatures(HtcAccountAuthenticatorResponse response, HtcAccount account, String[] features);

    public abstract Bundle updateCredentials(HtcAccountAuthenticatorResponse response, HtcAccount account, String authTokenType,
            Bundle loginOptions);

    /**
     * By default removal is always allowed: the returned Bundle holds KEY_BOOLEAN_RESULT = true,
     * which the stub forwards immediately.
     */
    public Bundle getAccountRemovalAllowed(HtcAccountAuthenticatorResponse response, HtcAccount account) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return bundle;
    }

    /**
     * By default this returns null, so the stub calls no onResult. The unsupported-operation error
     * reaches the caller only from the separate thread, after this method has returned.
     */
    public Bundle getAccountCredentialsForCloning(final HtcAccountAuthenticatorResponse response, HtcAccount account) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                        "getAccountCredentialsForCloning is unsupported");
            }
        }).start();
        return null;
    }

    /**
     * Same pattern as getAccountCredentialsForCloning: it returns null now and reports
     * ERROR_CODE_UNSUPPORTED_OPERATION from a new thread.
     */
    public Bundle addAccountFromCredentials(final HtcAccountAuthenticatorResponse response, HtcAccount account,
            Bundle accountCredentials) {
        new Thread(new Runnable(){
              @Override
              public void run() {
              response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                      "addAccountFromCredentials is unsupported");
              }
          }).start();
        return null;        
    }

    /**
     * Because this is final, subclasses cannot substitute another binder. Every call routed
     * through it ends up in the stub methods below.
     */
    public final IBinder getIBinder() {
        return stub.asBinder();
    }
    
    /**
     * Maps an exception to one AccountManager error code. For example, action "getAuthToken" with
     * a RuntimeException sends ERROR_CODE_REMOTE_EXCEPTION with message "getAuthToken failed". A
     * RemoteException thrown by response.onError is not caught here and propagates to the stub's
     * caller.
     */
    private void handleError(IHtcAccountAuthenticatorResponse response, String action, String param, Exception e) 
            throws RemoteException {
        if (e instanceof NetworkErrorException) {
            logger.verboseS(action, "(", param, "): ", e);
            // Only this branch forwards the exception's own message. The others build their
            // message from the action name.
            response.onError(AccountManager.ERROR_CODE_NETWORK_ERROR, e.getMessage());
        } else if (e instanceof UnsupportedOperationException) {
            logger.verboseS(action, "(", param, "): ", e);
            response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, 
                    action+" not supported");
        } else if (e instanceof IllegalArgumentException) {
            logger.verboseS(action, "(", param, "): ", e);
            response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, action+" not supported");
        } else {
            // Unexpected exceptions are logged at warning level, while the three expected kinds
            // above are logged only verbosely.
            logger.warning(action, "(", param, "): ", e);
            response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, action+" failed");
        }        
    }

    /**
     * Throws SecurityException unless the caller shares this app's uid or holds
     * android.permission.ACCOUNT_MANAGER. The stub methods call this before their try block, so
     * the exception reaches the binder caller instead of being turned into an error response.
     */
    private void checkCallerPermission() {
        // Outside a binder transaction this returns the current process's uid, so in-process calls
        // take the early return below.
        int uid = Binder.getCallingUid();
        if (uid == context.getApplicationInfo().uid) {
            logger.verboseS("Calling from the same uid. Skip permission checking.");
            return;
        }
        if (context.checkCallingOrSelfPermission("android.permission.ACCOUNT_MANAGER") 
                != PackageManager.PERMISSION_GRANTED) {
            String errorMsg = "caller uid " + uid + " lacks android.permission.ACCOUNT_MANAGER";
            throw new SecurityException(errorMsg);
        }
    }

    /**
     * Receives the binder calls. Each method runs the same sequence: log (in most methods), check
     * permission, delegate to the outer class, then either forward the result or report the error.
     */
    private class AuthenticatorStub extends IHtcAccountAuthenticator.Stub {

        @Override
        public void addAccount(IHtcAccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options)
                throws RemoteException {
            logger.verboseS("accountType=", accountType,
                      ", authTokenType=", authTokenType,
                      ", features=", requiredFeatures == null ? "[]" : Arrays.toString(requiredFeatures),
                      ", options=", options);
            // Runs outside the try, so a denied caller gets a SecurityException rather than an
            // onError callback.
            checkCallerPermission();
            try {
                Bundle result = AbstractHtcAccountAuthenticator.this.addAccount(
                        new HtcAccountAuthenticatorResponse(response), 
                        accountType, authTokenType, requiredFeatures, options);
                // A null result means the subclass answers later, if at all, through the wrapped
                // response passed in above.
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                handleError(response, "addAccount", accountType, e);
            }            
        }

        @Override
        public void confirmCredentials(IHtcAccountAuthenticatorResponse response, HtcAccount htcAccount,
                Bundle options) throws RemoteException {
            logger.verboseS("htcAccount=", htcAccount, ", options=", options);
            checkCallerPermission();
            try {
                Bundle result = AbstractHtcAccountAuthenticator.this.confirmCredentials(
                        new HtcAccountAuthenticatorResponse(response), htcAccount, options);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                handleError(response, "confirmCredentials", htcAccount.toString(), e);
            }             
        }

        @Override
        public void getAuthTokenLabel(IHtcAccountAuthenticatorResponse response, String authTokenType)
                throws RemoteException {
            logger.verboseS("authTokenType=", authTokenType);
            checkCallerPermission();
            try {
                // Built here rather than by the subclass because getAuthTokenLabel returns only a
                // String.
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_AUTH_TOKEN_LABEL, 
                        AbstractHtcAccountAuthenticator.this.getAuthTokenLabel(authTokenType));
                response.onResult(result);
            } catch (Exception e) {
                handleError(response, "getAuthTokenLabel", authTokenType, e);
            }             
        }

        @Override
        public void getAuthToken(IHtcAccountAuthenticatorResponse response, HtcAccount htcAccount,
                String authTokenType, Bundle loginOptions) throws RemoteException {
            logger.verboseS("htcAccount=", htcAccount, ", authTokenType=", authTokenType, 
                    ", loginOptions=", loginOptions);
            checkCallerPermission();
            try {
                Bundle result = AbstractHtcAccountAuthenticator.this.getAuthToken(
                        new HtcAccountAuthenticatorResponse(response), htcAccount, 
                        authTokenType, loginOptions);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                // The log and error parameter combine the account and the token type, for example
                // "account,tokenType".
                handleError(response, "getAuthToken", htcAccount.toString()+","+authTokenType, e);
            }              
        }

        @Override
        public void updateCredentials(IHtcAccountAuthenticatorResponse response, HtcAccount htcAccount,
                String authTokenType, Bundle loginOptions) throws RemoteException {
            logger.verboseS("htcAccount=", htcAccount, ", authTokenType=", authTokenType, 
                    ", loginOptions=", loginOptions);
            checkCallerPermission();
            try {              
                Bundle result = AbstractHtcAccountAuthenticator.this.updateCredentials(
                        new HtcAccountAuthenticatorResponse(response), htcAccount, 
                        authTokenType, loginOptions);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                // Same error mapping as getAuthToken. The action name "updateCredentials" appears
                // in the error message sent to the caller.
                handleError(response, "updateCredentials", htcAccount.toString()+","+authTokenType, e);
            }              
        }

        @Override
        public void editProperties(IHtcAccountAuthenticatorResponse response, String accountType)
                throws RemoteException {
            // Unlike the methods above, this one logs no arguments before the permission check.
            checkCallerPermission();              
            try {
                Bundle result = AbstractHtcAccountAuthenticator.this.editProperties(
                        new HtcAccountAuthenticatorResponse(response), accountType);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                handleError(response, "editProperties", accountType, e);
            }            
        }

        @Override
        public void hasFeatures(IHtcAccountAuthenticatorResponse response, HtcAccount htcAccount,
                String[] features) throws RemoteException {
            checkCallerPermission();      
            try {
                // The features array is passed through unchanged. Checking it is left to the
                // subclass.
                Bundle result = AbstractHtcAccountAuthenticator.this.hasFeatures(new HtcAccountAuthenticatorResponse(response), htcAccount, features);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                handleError(response, "hasFeatures", htcAccount.toString(), e);
            }             
        }

        @Override
        public void getAccountRemovalAllowed(IHtcAccountAuthenticatorResponse response, HtcAccount htcAccount)
                throws RemoteException {
            checkCallerPermission();
            try {
                // With the default implementation this always yields a Bundle with
                // KEY_BOOLEAN_RESULT true, which is forwarded at once.
                Bundle result = AbstractHtcAccountAuthenticator.this.getAccountRemovalAllowed(
                        new HtcAccountAuthenticatorResponse(response),
                        htcAccount);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                handleError(response, "getAccountRemovalAllowed", htcAccount.toString(), e);
            }             
        }

        @Override
        public void getAccountCredentialsForCloning(IHtcAccountAuthenticatorResponse response, HtcAccount account)
                throws RemoteException {
            checkCallerPermission();
            try {
                // With the default implementation the result is null, so nothing is sent here. The
                // caller instead gets onError from the thread that the outer method started.
                Bundle result = AbstractHtcAccountAuthenticator.this.getAccountCredentialsForCloning(
                        new HtcAccountAuthenticatorResponse(response),
                        account);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                handleError(response, "getAccountCredentialsForCloning", account.toString(), e);
            }             
        }

        @Override
        public void addAccountFromCredentials(IHtcAccountAuthenticatorResponse response,
                HtcAccount account, Bundle accountCredentials) throws RemoteException {
            checkCallerPermission();
            try {
                // With the default implementation the result is null, and the unsupported error
                // arrives asynchronously from the thread started by the outer method.
                Bundle result = AbstractHtcAccountAuthenticator.this.addAccountFromCredentials(
                        new HtcAccountAuthenticatorResponse(response),
                        account,
                        accountCredentials);
                if (result != null) {
                    response.onResult(result);
                }
            } catch (Exception e) {
                // Reached only if the subclass override throws. The default implementation returns
                // null without throwing.
                handleError(response, "addAccountFromCredentials", account.toString(), e);
            }             
        }
    }
}
