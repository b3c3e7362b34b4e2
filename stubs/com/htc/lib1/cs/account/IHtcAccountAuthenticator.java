// Stand-in for the HTC account SDK's authenticator binder interface: the calls and the Stub that
// unpacks incoming transactions (codes 1..10 in the order declared here).
package com.htc.lib1.cs.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHtcAccountAuthenticator extends IInterface {

    void addAccount(IHtcAccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) throws RemoteException;

    void confirmCredentials(IHtcAccountAuthenticatorResponse response, HtcAccount account, Bundle options)
            throws RemoteException;

    void getAuthTokenLabel(IHtcAccountAuthenticatorResponse response, String authTokenType)
            throws RemoteException;

    void getAuthToken(IHtcAccountAuthenticatorResponse response, HtcAccount account, String authTokenType,
            Bundle loginOptions) throws RemoteException;

    void updateCredentials(IHtcAccountAuthenticatorResponse response, HtcAccount account, String authTokenType,
            Bundle loginOptions) throws RemoteException;

    void editProperties(IHtcAccountAuthenticatorResponse response, String accountType) throws RemoteException;

    void hasFeatures(IHtcAccountAuthenticatorResponse response, HtcAccount account, String[] features)
            throws RemoteException;

    void getAccountRemovalAllowed(IHtcAccountAuthenticatorResponse response, HtcAccount account)
            throws RemoteException;

    void getAccountCredentialsForCloning(IHtcAccountAuthenticatorResponse response, HtcAccount account)
            throws RemoteException;

    void addAccountFromCredentials(IHtcAccountAuthenticatorResponse response, HtcAccount account,
            Bundle accountCredentials) throws RemoteException;

    abstract class Stub extends Binder implements IHtcAccountAuthenticator {
        private static final String DESCRIPTOR = "com.htc.lib1.cs.account.IHtcAccountAuthenticator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 10) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IHtcAccountAuthenticatorResponse response =
                    IHtcAccountAuthenticatorResponse.Stub.asInterface(data.readStrongBinder());
            switch (code) {
                case 1:
                    addAccount(response, data.readString(), data.readString(), data.createStringArray(),
                            readBundle(data));
                    break;
                case 2:
                    confirmCredentials(response, readAccount(data), readBundle(data));
                    break;
                case 3:
                    getAuthTokenLabel(response, data.readString());
                    break;
                case 4:
                    getAuthToken(response, readAccount(data), data.readString(), readBundle(data));
                    break;
                case 5:
                    updateCredentials(response, readAccount(data), data.readString(), readBundle(data));
                    break;
                case 6:
                    editProperties(response, data.readString());
                    break;
                case 7:
                    hasFeatures(response, readAccount(data), data.createStringArray());
                    break;
                case 8:
                    getAccountRemovalAllowed(response, readAccount(data));
                    break;
                case 9:
                    getAccountCredentialsForCloning(response, readAccount(data));
                    break;
                default:
                    addAccountFromCredentials(response, readAccount(data), readBundle(data));
                    break;
            }
            return true;
        }

        private static HtcAccount readAccount(Parcel data) {
            return data.readInt() != 0 ? HtcAccount.CREATOR.createFromParcel(data) : null;
        }

        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }
    }
}
