// Stand-in for the host app's core framework: static facade over CoreFactory and the core-event clients.
package com.garvato.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.media.IVoiceControlCore;
import com.garvato.core.user.IUserCore;
import com.yy.mobile.config.AppConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ICoreManagerBase {
    private static final String TAG = "ICoreManagerBase";

    /** One handler method of one registered client object. */
    private static final class Receiver {
        final Object target;
        final Class<?> clientClass;
        final Method method;

        Receiver(Object target, Class<?> clientClass, Method method) {
            this.target = target;
            this.clientClass = clientClass;
            this.method = method;
        }
    }

    private static final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    public static Context getContext() {
        return AppConfig.getInstance().getAppContext();
    }

    public static AppConfig getAppConfig() {
        return AppConfig.getInstance();
    }

    public static <T> T getCore(Class<T> coreInterface) {
        return CoreFactory.getCore(coreInterface);
    }

    public static <T> T instance(Class<T> coreInterface) {
        return getCore(coreInterface);
    }

    public static <T> T getCoreManager(Class<T> coreInterface) {
        return getCore(coreInterface);
    }

    public static IUserCore getCoreManager() {
        return getUserCore();
    }

    public static IAuthCore getAuthCore() {
        return getCore(IAuthCore.class);
    }

    public static IUserCore getUserCore() {
        return getCore(IUserCore.class);
    }

    public static IUserCore getUserClient() {
        return getUserCore();
    }

    public static IEntCore getEntCore() {
        return getCore(IEntCore.class);
    }

    public static IEntCore getEntClient() {
        return getEntCore();
    }

    public static IChannelLinkCore getChannelLinkCore() {
        return getCore(IChannelLinkCore.class);
    }

    public static IVoiceControlCore getVoiceControlCore() {
        return getCore(IVoiceControlCore.class);
    }

    public static INetworkCore getNetworkCore() {
        return INetworkCore.INSTANCE;
    }

    /** Registers every method of client annotated with @CoreEvent (its class and superclasses). */
    public static void addClient(Object client) {
        if (client == null) {
            return;
        }
        removeClient(client);
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Class<?> c = client.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                CoreEvent event = m.getAnnotation(CoreEvent.class);
                // an overridden handler is called once (through the override)
                if (event == null || m.isBridge() || !seen.add(m.getName() + java.util.Arrays.toString(m.getParameterTypes()))) {
                    continue;
                }
                m.setAccessible(true);
                for (Class<?> clientClass : clientClasses(event)) {
                    receivers.add(new Receiver(client, clientClass, m));
                }
            }
        }
    }

    /** The host's process start: forgets the given old cores and every screen (Activity, Fragment) as clients. */
    public static void resetClients(java.util.Collection<Object> oldCores) {
        for (Receiver r : receivers) {
            if (oldCores.contains(r.target) || r.target instanceof android.app.Activity
                    || r.target instanceof android.support.v4.app.Fragment) {
                receivers.remove(r);
            }
        }
    }

    public static void removeClient(Object client) {
        for (Receiver r : receivers) {
            if (r.target == client) {
                receivers.remove(r);
            }
        }
    }

    public static void register(Object client) {
        addClient(client);
    }

    public static void registerClient(Object client) {
        addClient(client);
    }

    public static void registerCore(Object core) {
        addClient(core);
    }

    public static void unregister(Object client) {
        removeClient(client);
    }

    public static void unregisterClient(Object client) {
        removeClient(client);
    }

    /** Calls methodName(args) on every client registered for clientClass, on the main thread. */
    public static void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        final Object[] a = args == null ? new Object[0] : args;
        final List<Receiver> targets = new ArrayList<>();
        for (Receiver r : receivers) {
            if (r.clientClass == clientClass && r.method.getName().equals(methodName) && accepts(r.method, a)) {
                targets.add(r);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targets, a);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(targets, a);
                }
            });
        }
    }

    public static void notifyAllClients(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void notifyClient(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void invokeClient(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void invokeMethod(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliver(List<Receiver> targets, Object[] args) {
        for (Receiver r : targets) {
            if (!receivers.contains(r)) {
                continue; // removed meanwhile
            }
            try {
                r.method.invoke(r.target, args);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "client " + r.target + " failed in " + r.method.getName(), e.getCause());
                throwUnchecked(e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + r.method, e);
            }
        }
    }

    private static void throwUnchecked(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
    }

    private static List<Class<?>> clientClasses(CoreEvent e) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c : new Class<?>[]{e.value(), e.coreClientClass(), e.clientClass(), e.clazz(),
                e.client(), e.library(), e.source()}) {
            if (c != Void.class && !list.contains(c)) {
                list.add(c);
            }
        }
        for (Class<?> c : e.values()) {
            if (!list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }

    private static boolean accepts(Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = box(types[i]);
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!t.isInstance(args[i]) && !(types[i].isPrimitive() && widens(args[i].getClass(), types[i]))) {
                return false;
            }
        }
        return true;
    }

    /** The primitive widenings Method.invoke applies (e.g. an Integer argument for a long parameter). */
    private static boolean widens(Class<?> arg, Class<?> param) {
        String order = "BSIJFD";
        int from = arg == Byte.class ? 0 : arg == Short.class ? 1 : arg == Character.class ? 1 : arg == Integer.class ? 2
                : arg == Long.class ? 3 : arg == Float.class ? 4 : -1;
        int to = order.indexOf(param == byte.class ? 'B' : param == short.class ? 'S' : param == int.class ? 'I'
                : param == long.class ? 'J' : param == float.class ? 'F' : param == double.class ? 'D' : '?');
        return from >= 0 && to > from && !(arg == Character.class && param == short.class);
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }
}
