/*
 * Keeps the owning ServiceController's service field in step with the binding. It sets the field
 * to the interface for the bound binder on connect and clears it to null on disconnect, so a null
 * value means no service is available.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class WssServiceConnection implements ServiceConnection
{
    final ServiceController owner;

    WssServiceConnection(ServiceController owner)
    {
        this.owner = owner;
    }

    public void onServiceConnected(ComponentName className, IBinder boundService)
    {
        owner.service = WebServerRemoteServiceStub.asInterface(boundService);
    }

    public void onServiceDisconnected(ComponentName className)
    {
        owner.service = null;
    }
}
