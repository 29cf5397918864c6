package com.lanroro.FileExplorerWiFiLib;

public interface IWebServerRemoteService extends android.os.IInterface {
    /**
     * Reports whether the web server is running.
     */
    boolean isServing() throws android.os.RemoteException;
}
