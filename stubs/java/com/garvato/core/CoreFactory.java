// Stand-in for the host app's core framework: registry of core interfaces and their one lazy instance each.
package com.garvato.core;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

public class CoreFactory {
    private static final String TAG = "CoreFactory";
    private static final Map<Class<?>, Class<?>> classes = new HashMap<>();
    private static final Map<Class<?>, Object> cores = new HashMap<>();
    private static final ThreadLocal<Set<Class<?>>> creating = new ThreadLocal<Set<Class<?>>>() {
        @Override
        protected Set<Class<?>> initialValue() {
            return new HashSet<>();
        }
    };

    static {
        com.yy.mobile.host.HostCores.register();
    }

    public static synchronized void registerCoreClass(Class<?> coreInterface, Class<?> coreClass) {
        if (coreInterface == null || coreClass == null) {
            return;
        }
        classes.put(coreInterface, coreClass);
        cores.remove(coreInterface);
    }

    /** Drops the core instances (registrations stay) and returns them: the host's process start. */
    public static synchronized java.util.Collection<Object> resetInstances() {
        java.util.List<Object> dropped = new java.util.ArrayList<>(cores.values());
        cores.clear();
        return dropped;
    }

    public static synchronized boolean isRegistered(Class<?> coreInterface) {
        return classes.containsKey(coreInterface);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCore(Class<T> coreInterface) {
        Class<?> coreClass;
        synchronized (CoreFactory.class) {
            Object core = cores.get(coreInterface);
            if (core != null) {
                return (T) core;
            }
            coreClass = classes.get(coreInterface);
            if (coreClass == null) {
                Log.w(TAG, "no core registered for " + coreInterface);
                return null;
            }
        }
        // constructed outside the lock: a core's constructor may ask for other cores
        if (!creating.get().add(coreInterface)) {
            Log.e(TAG, "core asked for while it is being created: " + coreInterface);
            return null;
        }
        Object core;
        try {
            core = coreClass.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.e(TAG, "cannot create " + coreClass, e);
            return null;
        } finally {
            creating.get().remove(coreInterface);
        }
        synchronized (CoreFactory.class) {
            Object existing = cores.get(coreInterface);
            if (existing != null) {
                return (T) existing;
            }
            cores.put(coreInterface, core);
            return (T) core;
        }
    }
}
