// Stand-in for the host app's connectivity core: the network state, and IConnectivityClient notices when it changes.
package com.garvato.core.utils;

import com.garvato.core.IBaseCore;

public interface IConnectivityCore extends IBaseCore {

    enum ConnectivityState {
        NetworkUnavailable, ConnectedViaWifi, ConnectedViaMobile, ConnectedViaOther
    }

    ConnectivityState getConnectivityState();
}
