/*
 * Client-side half of isServing: it writes the call into a Parcel, sends it across the Binder and
 * reads the boolean reply. WebServerRemoteServiceStub.asInterface creates it when the binder has
 * no local interface.
 */
package com.lanroro.FileExplorerWiFiLib;

class WebServerRemoteServiceProxy implements IWebServerRemoteService
{

    private android.os.IBinder remote;

    WebServerRemoteServiceProxy(android.os.IBinder remote) {
        this.remote = remote;
    }

    public android.os.IBinder asBinder() {
        return remote;
    }

    public java.lang.String getInterfaceDescriptor() {
        return "com.lanroro.FileExplorerWiFi.IWebServerRemoteService";
    }

    @Override
    public boolean isServing() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        boolean _result = false;
        try {
            // This token must match the descriptor that the stub's enforceInterface checks, or the
            // receiving side rejects the call.
            data.writeInterfaceToken("com.lanroro.FileExplorerWiFi.IWebServerRemoteService");
            remote.transact(WebServerRemoteServiceStub.TRANSACTION_isServing, data, reply, 0);
            reply.readException();
            // The stub writes 1 for true and 0 for false, so any nonzero value reads as true.
            _result = (reply.readInt() != 0);
        }
        finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
        return _result;
    }
}
