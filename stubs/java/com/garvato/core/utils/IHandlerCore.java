// Stand-in for the host app's handler core: core-event dispatch, the post* / *OnHandler / *OnMainThread names posted to the main thread.
package com.garvato.core.utils;

import com.garvato.core.IBaseCore;

public interface IHandlerCore extends IBaseCore {
    void notifyClients(Class<?> clientClass, String methodName, Object... args);

    void notifyClient(Class<?> clientClass, String methodName, Object... args);

    void invokeClientMethod(Class<?> clientClass, String methodName, Object... args);

    void invokeCoreEvent(Class<?> clientClass, String methodName, Object... args);

    void notifyClientsOnHandler(Class<?> clientClass, String methodName, Object... args);

    void notifyClientsOnMainThread(Class<?> clientClass, String methodName, Object... args);

    void postToClients(Class<?> clientClass, String methodName, Object... args);

    void postNotifyClients(Class<?> clientClass, String methodName, Object... args);
}
