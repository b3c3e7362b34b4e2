package com.htc.showme.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProviderService  extends IInterface {
	
	abstract class Stub extends Binder implements IProviderService {
        private static class Proxy implements IProviderService {
            private IBinder remote;

            Proxy(IBinder remote2) {
                this.remote = remote2;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public CustomCursor query(String uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                	data.writeInterfaceToken("com.htc.showme.provider.IProviderService");
                	data.writeString(uri);
                	data.writeStringArray(projection);
                	data.writeString(selection);
                	data.writeStringArray(selectionArgs);
                	data.writeString(sortOrder);
                	this.remote.transact(1, data, reply, 0);
                	reply.readException();
                	CustomCursor _result = null;
                    if (reply.readInt() != 0) {
                        _result = (CustomCursor) CustomCursor.CREATOR.createFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.htc.showme.provider.IProviderService");
        }

        public static IProviderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.htc.showme.provider.IProviderService");
            if (iin == null || !(iin instanceof IProviderService)) {
                return new Proxy(obj);
            }
            return (IProviderService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.htc.showme.provider.IProviderService");
                    CustomCursor _result = query(data.readString(),data.createStringArray(),data.readString(),data.createStringArray(),data.readString());
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 1598968902:
                    reply.writeString("com.htc.showme.provider.IProviderService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    CustomCursor query(String uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws RemoteException;
}
