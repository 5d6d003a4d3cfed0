// Stand-in for the host app's handler core implementation.
package com.yy.mobile.host;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.utils.IHandlerCore;

public class HandlerCoreImpl implements IHandlerCore {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }

    @Override
    public void notifyClient(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }

    @Override
    public void invokeClientMethod(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }

    @Override
    public void invokeCoreEvent(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }

    @Override
    public void notifyClientsOnHandler(Class<?> clientClass, String methodName, Object... args) {
        post(clientClass, methodName, args);
    }

    @Override
    public void notifyClientsOnMainThread(Class<?> clientClass, String methodName, Object... args) {
        post(clientClass, methodName, args);
    }

    @Override
    public void postToClients(Class<?> clientClass, String methodName, Object... args) {
        post(clientClass, methodName, args);
    }

    @Override
    public void postNotifyClients(Class<?> clientClass, String methodName, Object... args) {
        post(clientClass, methodName, args);
    }

    private void post(final Class<?> clientClass, final String methodName, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ICoreManagerBase.notifyClients(clientClass, methodName, args);
            }
        });
    }
}
