/*
 * Server-side Binder base for IWebServerRemoteService. Subclasses supply isServing, and onTransact
 * unpacks each incoming call, invokes isServing and writes the result back in the layout the proxy
 * reads. asInterface turns a binder into the interface, returning the object itself within one
 * process or wrapping it in a proxy otherwise.
 */
package com.lanroro.FileExplorerWiFiLib;

public abstract class WebServerRemoteServiceStub extends android.os.Binder implements IWebServerRemoteService {

    private static final java.lang.String DESCRIPTOR = "com.lanroro.FileExplorerWiFi.IWebServerRemoteService";

    static final int TRANSACTION_isServing = android.os.IBinder.FIRST_CALL_TRANSACTION;

    public WebServerRemoteServiceStub() {
        // Attaching itself under DESCRIPTOR lets queryLocalInterface in asInterface find this
        // object for callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * To which interface does the incoming service (target) belong?
     * Cast the IBinder object to the interface that is supported.
     */
    public static IWebServerRemoteService asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IWebServerRemoteService))) {
            return ((IWebServerRemoteService) iin);
        }
        return new WebServerRemoteServiceProxy(obj);
    }

    public android.os.IBinder asBinder() {
        return this;
    }

    /* (non-Javadoc)
     * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
     */
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
            int flags) throws android.os.RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_isServing: {
                // This rejects parcels whose interface token differs from DESCRIPTOR before any
                // work is done.
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isServing();
                // The no-exception header must come before the int, because the proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            default: {
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
