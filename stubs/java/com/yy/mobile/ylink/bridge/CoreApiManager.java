// Stand-in for the host app's bridge registry: the host puts its API objects here (HostApplication),
// the plug-in gets them by class; an API not put here is made from its class on first use.
package com.yy.mobile.ylink.bridge;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CoreApiManager {
    private static final CoreApiManager instance = new CoreApiManager();
    private final Map<Class<?>, Object> apis = new HashMap<>();

    public static CoreApiManager getInstance() {
        return instance;
    }

    public synchronized <T> void registerApi(Class<T> apiClass, T api) {
        apis.put(apiClass, api);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getApi(Class<T> apiClass) {
        Object api = apis.get(apiClass);
        if (api == null && !apiClass.isInterface()) {
            try {
                api = apiClass.newInstance();
                apis.put(apiClass, api);
            } catch (Exception e) {
                Log.w("CoreApiManager", "no api " + apiClass + ": " + e);
            }
        }
        return (T) api;
    }
}
