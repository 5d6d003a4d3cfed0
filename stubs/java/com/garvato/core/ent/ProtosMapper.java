// Stand-in for the host app's ent-protocol channel: which message class decodes which
// (service id, command id).
package com.garvato.core.ent;

import android.util.Log;

import com.garvato.core.ent.protos.IEntProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtosMapper {
    private static final Map<String, Class<? extends IEntProtocol>> classes = new ConcurrentHashMap<>();

    static String key(Object serviceId, Object commandId) {
        return serviceId + "/" + commandId;
    }

    @SuppressWarnings("unchecked")
    public static void registerProtos(Class<?>[] protos) {
        for (Class<?> c : protos) {
            try {
                // In this stub, each class needs a no-argument constructor; a class that fails to
                // build is logged and skipped, and a repeated id pair replaces the earlier class.
                IEntProtocol p = (IEntProtocol) c.getDeclaredConstructor().newInstance();
                classes.put(key(p.getServiceId(), p.getCommandId()), (Class<? extends IEntProtocol>) c);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e("ProtosMapper", "cannot register " + c, e);
            }
        }
    }

    public static void addProtos(Class<?>[] protos) {
        registerProtos(protos);
    }

    public static Class<? extends IEntProtocol> find(long serviceId, long commandId) {
        return classes.get(key(serviceId, commandId));
    }
}
