// Stand-in for the host app's core framework: the older static facade, same registry as ICoreManagerBase.
package com.garvato.core;

import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.IEntCore;

public class CoreManager {

    public static <T> T getCore(Class<T> coreInterface) {
        return ICoreManagerBase.getCore(coreInterface);
    }

    public static IAuthCore getAuthCore() {
        return ICoreManagerBase.getAuthCore();
    }

    public static IAuthCore getLoginInfo() {
        return ICoreManagerBase.getAuthCore();
    }

    public static IEntCore getEntCore() {
        return ICoreManagerBase.getEntCore();
    }

    public static void addClient(Object client) {
        ICoreManagerBase.addClient(client);
    }

    public static void removeClient(Object client) {
        ICoreManagerBase.removeClient(client);
    }

    public static void register(Object client) {
        ICoreManagerBase.addClient(client);
    }

    public static void registerClient(Object client) {
        ICoreManagerBase.addClient(client);
    }

    public static void unregister(Object client) {
        ICoreManagerBase.removeClient(client);
    }

    public static void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        ICoreManagerBase.notifyClients(clientClass, methodName, args);
    }
}
