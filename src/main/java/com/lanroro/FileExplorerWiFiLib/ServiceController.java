package com.lanroro.FileExplorerWiFiLib;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.server.NetworkAddressPoller;

/**
 * Drives the server service from network status. It starts the service when an enabled, connected
 * network exists and stops it otherwise, keeping the start screen in step.
 */
class ServiceController extends NetworkAddressPoller
{
    final Start start;

    IWebServerRemoteService service = null;
    private WssServiceConnection connection = null;

    private boolean starting = false;

    ServiceController(Start start, Context context, String port, boolean searchAllInterfaces)
    {
        super(context, port, searchAllInterfaces);
        this.start = start;
    }

    /**
     * Starts the server service.
     *
     * @param address The address to serve.
     * @param port The port to serve on.
     */
    private void startServer(String address, String port)
    {
        // Ignores repeat calls while a start is pending. onServingChanged clears the flag after
        // the next successful status query.
        if (starting)
        {
            return;
        }
        starting = true;

        Intent intent = new Intent();
        intent.setClassName(start.getPackageName(), "com.lanroro.FileExplorerWiFiLib.WSS");
        intent.putExtra(Start.EXTRA_IP, address);
        // The port arrives as a string; a non-numeric value throws NumberFormatException here.
        intent.putExtra(Start.EXTRA_PORT, Integer.parseInt(port));
        intent.putExtra(Start.EXTRA_SSL, start.useSsl);
        context.startService(intent);
        connectService();
        start.updateStatus(R.string.starting, R.string.starting_hint, true);
    }

    /**
     * Connects and checks the server status.
     *
     * @param isNetworkAvaliable Is the network turned on.
     * @param address The address to serve.
     * @param port The port to serve on.
     * @return true if the server is serving, false otherwise
     */
    private boolean bindAndCheckServing(boolean isNetworkAvaliable, String address, String port)
    {
        if (!isNetworkAvaliable)
            return false;
        connectService();
        // Returns false while the binding or service reference is not ready, which leads
        // onStatusChanged to call startServer.
        return queryServing(address, port);
    }

    /**
     * Stops the server and updates the UI to reflect it.
     */
    final void stopServer()
    {
        disconnectService();
        Intent intent = new Intent();
        intent.setClassName(start.getPackageName(), "com.lanroro.FileExplorerWiFiLib.WSS");
        context.stopService(intent);
        start.updateStatus(R.string.not_serving, R.string.not_serving_hint, false);
        start.showStopped();
    }

    /**
     * Performs all necessary changes in the UI to reflect a change in the serving
     * status.
     *
     * @param serving Whether currently serving.
     * @param address The address to serve.
     * @param port The port to serve on.
     */
    private void onServingChanged(boolean serving, String address, String port)
    {
        // The serving status, popup and address update happen only on the first serving result
        // after startServer. Later results that find it still serving change nothing.
        if (starting && serving)
        {
            start.updateStatus(R.string.serving, R.string.serving_hint, true);
            // Send out message.
            if(start.showPopup)
                start.notifyMessage(address, port);
            start.updateAddress(address, port);
        }
        else if(!serving)
        {
            start.showStopped();
        }
        starting = false;
    }

    /**
     * Queries the server to determine its actual serving status, and reflects any
     * changes in the UI.
     *
     * @param address The address to serve.
     * @param port The port to serve on.
     * @return true if the server is serving, false otherwise
     */
    private boolean queryServing(String address, String port)
    {
        boolean serving = false;
        if (connection != null)
        {
            try
            {
                if (service != null)
                {
                    // service stays null until it is set elsewhere after binding. While null, no
                    // query runs and false is returned.
                    serving = service.isServing();
                    onServingChanged(serving, address, port);
                }
            }
            catch (RemoteException e)
            {
                // A failed remote call counts as not serving.
                serving = false;
            }
        }
        return serving;
    }

    /**
     * Connects the service.
     */
    private void connectService()
    {
        // At most one binding is kept. If bindService fails, the connection is dropped so that the
        // next call tries again.
        if (connection == null)
        {
            connection = new WssServiceConnection(this);
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(start.getPackageName(), "com.lanroro.FileExplorerWiFiLib.WSS");
            // With flags 0 the binding does not create the service; startService does.
            boolean result = context.bindService(serviceIntent, connection, 0);
            if (!result)
                connection = null;
        }
    }

    /**
     * Disconnects the service.
     */
    private void disconnectService()
    {
        if (connection != null)
        {
            start.unbindService(connection);
            connection = null;
        }
    }

    /**
     * Called when the status changed.
     * @param enabled If WIFI is connected.
     * @param hasConnection If we have an open WIFI connection.
     * @param ssid The SSID of the WIFI network.
     * @param address The current address.
     * @param port The port the service is operating on.
     */
    @Override
    public void onStatusChanged(boolean enabled, boolean hasConnection, String ssid, String address, String port)
    {
        start.updateStatusDetails(enabled, hasConnection, ssid, address, port);

        // Only an enabled and connected network counts. Otherwise the upgrade notice is shown and
        // the server is stopped.
        final boolean hasAddress = (enabled && hasConnection);

        if (hasAddress)
        {
            // bindAndCheckServing handles updates to the UI status
            if (!bindAndCheckServing(hasAddress, address, port))
            {
                startServer(address, port);
            }
        }
        else
        {
            start.showUpgradeNotice();
            stopServer();
        }
    }
}
