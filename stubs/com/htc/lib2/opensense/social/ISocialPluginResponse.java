// Stand-in for the OpenSense social plugin response binder interface: delivers a plugin's result.
package com.htc.lib2.opensense.social;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISocialPluginResponse extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements ISocialPluginResponse {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
