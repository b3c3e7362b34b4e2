/*
 * Defines a Binder callback through which an account-authentication request reports one of three
 * outcomes: a result bundle, a notice that the request is continuing, or an error code with a
 * message. asInterface turns a received IBinder into this interface. It returns the local Stub
 * when the object is in the same process and otherwise wraps the IBinder in Proxy. Proxy writes
 * the interface token and arguments into a Parcel and sends them as numbered one-way transactions.
 * On the receiving side, Stub.onTransact checks the token, reads the arguments in the same order
 * and calls the implementing subclass, so codes and argument order must match on both sides.
 */
package com.htc.lib1.cs.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHtcAccountAuthenticatorResponse extends IInterface
{   
	void onResult(Bundle bundle)
	    throws RemoteException;

	void onRequestContinued()
	    throws RemoteException;

	void onError(int errorCode, String errorMessage)
	    throws RemoteException;
	
	public static abstract class Stub extends Binder
	    implements IHtcAccountAuthenticatorResponse
	{

	    public IBinder asBinder()
	    {
	        return this;
	    }

	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	        throws RemoteException
	    {
	        // Codes 1, 2 and 3 map to onResult, onRequestContinued and onError; any other code
	        // goes to Binder's default handling.
	        switch(code)
	        {
	        default:
	            return super.onTransact(code, data, reply, flags);
	
	        // Answers a descriptor query by writing the interface name, and checks no token.
	        case 1598968902: 
	            reply.writeString("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	            return true;
	
	        case 1: // '\001'
	        {
	            data.enforceInterface("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	            Bundle _arg0;
	            // An int flag comes before the bundle: nonzero means a Bundle follows, and zero
	            // means the sender passed null.
	            if(data.readInt() != 0)
	                _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
	            else
	                _arg0 = null;
	            onResult(_arg0);
	            return true;
	        }
	
	        case 2: // '\002'
	            data.enforceInterface("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	            onRequestContinued();
	            return true;
	
	        case 3: // '\003'
	        {
	            data.enforceInterface("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	            // Reads errorCode before errorMessage, matching the order in which Proxy.onError
	            // writes them.
	            int _arg0 = data.readInt();
	            String _arg1 = data.readString();
	            onError(_arg0, _arg1);
	            return true;
	        }
			}   		
	    }

	    public static IHtcAccountAuthenticatorResponse asInterface(IBinder obj)
	    {
	        if(obj == null)
	            return null;
	        IInterface iin = obj.queryLocalInterface("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	        // Callers in the same process get the Stub itself, so their calls are direct method
	        // calls with no parceling.
	        if(iin != null && (iin instanceof IHtcAccountAuthenticatorResponse))
	            return (IHtcAccountAuthenticatorResponse)iin;
	        else
	            return new Proxy(obj);
	    }

	    private static class Proxy
	        implements IHtcAccountAuthenticatorResponse
	    {
	        public IBinder asBinder()
	        {
	            return remote;
	        }

	        public void onResult(Bundle result)
	            throws RemoteException
	        {
	            Parcel _data = Parcel.obtain();
	            try
	            {
	                _data.writeInterfaceToken("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	                if(result != null)
	                {
	                    _data.writeInt(1);
	                    result.writeToParcel(_data, 0);
	                } else
	                {
	                    _data.writeInt(0);
	                }
	                // Flag 1 makes the call one-way, so no reply parcel is passed and the caller
	                // does not wait for the receiver.
	                remote.transact(1, _data, null, 1);
	            }
	            finally
	            {
	                // Recycling in finally returns the parcel to the pool even when transact
	                // throws.
	                _data.recycle();
	            }
	        }

	        public void onRequestContinued()
	            throws RemoteException
	        {
	            Parcel _data = Parcel.obtain();
	            try
	            {
	                _data.writeInterfaceToken("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	                remote.transact(2, _data, null, 1);
	            }
	            finally
	            {
	                _data.recycle();
	            }
	        }

	        public void onError(int errorCode, String errorMessage)
	            throws RemoteException
	        {
	            Parcel _data = Parcel.obtain();
	            try
	            {
	                _data.writeInterfaceToken("com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	                _data.writeInt(errorCode);
	                _data.writeString(errorMessage);
	                remote.transact(3, _data, null, 1);
	            }
	            finally
	            {
	                _data.recycle();
	            }
	        }

	        private IBinder remote;
	        
	        Proxy(IBinder remote1)
	        {
	            remote = remote1;
	        }
	    }


	    public Stub()
	    {
	        // Registers this object under the descriptor so that queryLocalInterface in
	        // asInterface can find it locally.
	        attachInterface(this, "com.htc.lib1.cs.account.IHtcAccountAuthenticatorResponse");
	    }
	}

}
