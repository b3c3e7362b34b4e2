// Stand-in for the OpenSense social plugin binder interface: the requests a SocialManager sends to a
// plugin; each answer comes back through the given response.
package com.htc.lib2.opensense.social;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISocialPlugin extends IInterface {
    void getBI(ISocialPluginResponse response, Account[] accounts, Bundle extras) throws RemoteException;

    void getDataSources(ISocialPluginResponse response, String name, String[] dataSourceNames)
            throws RemoteException;

    void getSubscribeIntent(ISocialPluginResponse response, Account[] accounts, Bundle extras)
            throws RemoteException;

    void getSyncTypes(ISocialPluginResponse response, Account[] accounts, Bundle extras) throws RemoteException;

    void publishActivityStream(ISocialPluginResponse response, Account[] accounts, Bundle extras)
            throws RemoteException;

    void syncActivityStreams(ISocialPluginResponse response, Account[] accounts, Bundle extras)
            throws RemoteException;

    void syncContacts(ISocialPluginResponse response, Account[] accounts, Bundle extras) throws RemoteException;

    void syncSyncTypes(ISocialPluginResponse response, Account[] accounts, Bundle extras) throws RemoteException;
}
