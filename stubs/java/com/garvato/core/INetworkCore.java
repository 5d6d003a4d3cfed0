// Stand-in for the host app's network core: the device's address as the host reports it.
package com.garvato.core;

public class INetworkCore {
    static final INetworkCore INSTANCE = new INetworkCore();

    public String getIp() {
        return "";
    }
}
