package com.lanroro.FileExplorerWiFiLib;

class WssBinder extends WebServerRemoteServiceStub
{

    final WSS service;

    WssBinder(final WSS service)
    {
        super();
        this.service = service;
    }

    @Override
    public boolean isServing() {
        // Serving while the service holds a server instance.
        return (service.server != null);
    }
}
