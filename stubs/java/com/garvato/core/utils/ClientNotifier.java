// Stand-in for the host app's client notifier core: same dispatch as ICoreManagerBase.notifyClients.
package com.garvato.core.utils;

import com.garvato.core.ICoreManagerBase;

public class ClientNotifier {

    public void notifyClient(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }
}
