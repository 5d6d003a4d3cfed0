// Stand-in for the host's protocol library: writes and reads containers (count as 32 bits, then the items).
// The helper classes of the library (MarshalHelper, UnmarshalContainer, PackHelper, ...) are other names of it.
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MarshalContainer {

    static void writeItem(Pack p, Object v) {
        if (v instanceof Marshallable) ((Marshallable) v).marshall(p);
        else if (v instanceof Uint32) p.pushUint32((Uint32) v);
        else if (v instanceof Uint64) p.pushUint64((Uint64) v);
        else if (v instanceof Int64) p.pushInt64((Int64) v);
        else if (v instanceof Uint16) p.pushUint16((Uint16) v);
        else if (v instanceof Boolean) p.pushBool((Boolean) v);
        else if (v instanceof Integer) p.pushInt((Integer) v);
        else if (v instanceof Long) p.pushLong((Long) v);
        else if (v instanceof byte[]) p.pushBytes((byte[]) v);
        else if (v instanceof Map) marshalMap(p, (Map) v);
        else if (v instanceof Collection) marshalList(p, (Collection) v);
        else p.pushString(v == null ? "" : v.toString());
    }

    static <T extends Marshallable> T newItem(Unpack u, Class<T> cls) {
        try {
            T item = cls.getDeclaredConstructor().newInstance();
            item.unmarshall(u);
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
    }

    // writing: any collection or map of strings, numbers or Marshallables
    public static void marshalMap(Pack p, Map<?, ?> map) {
        p.pushInt(map == null ? 0 : map.size());
        if (map != null) for (Map.Entry<?, ?> e : map.entrySet()) { writeItem(p, e.getKey()); writeItem(p, e.getValue()); }
    }
    public static void marshalList(Pack p, Collection<?> list) {
        p.pushInt(list == null ? 0 : list.size());
        if (list != null) for (Object v : list) writeItem(p, v);
    }
    public static void marshalStringMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void marshalMapStringString(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void marshallMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void marshallStringMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void pushStringMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void putStringMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void writeStringMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void writeMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void writeStringUint32Map(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void writeUint32StringMap(Pack p, Map<?, ?> m) { marshalMap(p, m); }
    public static void marshalColMarshallable(Pack p, Collection<?> c) { marshalList(p, c); }
    public static void marshalColUint64(Pack p, Collection<?> c) { marshalList(p, c); }
    public static void marshalUint32Set(Pack p, Collection<?> c) { marshalList(p, c); }
    public static void marshalUint64Set(Pack p, Collection<?> c) { marshalList(p, c); }
    public static void writeStringList(Pack p, Collection<?> c) { marshalList(p, c); }

    // reading
    public static void unmarshalStringMap(Unpack u, Map<String, String> m) {
        for (int i = 0, n = u.popInt(); i < n; i++) { String k = u.popString(); m.put(k, u.popString()); }
    }
    public static void unmarshalMap(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }
    public static void unmarshalMapStringString(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }
    public static void unmarshallMap(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }
    public static void unmarshallStringMap(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }
    public static void popStringMap(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }
    public static void readStringMap(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }
    public static void readMap(Unpack u, Map<String, String> m) { unmarshalStringMap(u, m); }

    public static <T extends Marshallable> void unmarshalList(Unpack u, Collection<T> c, Class<T> cls) {
        for (int i = 0, n = u.popInt(); i < n; i++) c.add(newItem(u, cls));
    }
    public static <T extends Marshallable> void unmarshallList(Unpack u, Collection<T> c, Class<T> cls) { unmarshalList(u, c, cls); }
    public static <T extends Marshallable> void unmarshalColMarshallable(Unpack u, Collection<T> c, Class<T> cls) { unmarshalList(u, c, cls); }
    public static <T extends Marshallable> void popList(Unpack u, Collection<T> c, Class<T> cls) { unmarshalList(u, c, cls); }
    public static <T extends Marshallable> void popMarshallableList(Unpack u, Collection<T> c, Class<T> cls) { unmarshalList(u, c, cls); }
    public static <T extends Marshallable> void readList(Unpack u, Collection<T> c, Class<T> cls) { unmarshalList(u, c, cls); }

    public static void unmarshalMapList(Unpack u, Collection<Map<String, String>> c) {
        for (int i = 0, n = u.popInt(); i < n; i++) { Map<String, String> m = new java.util.HashMap<>(); unmarshalStringMap(u, m); c.add(m); }
    }
    public static void unmarshalStringMapList(Unpack u, Collection<Map<String, String>> c) { unmarshalMapList(u, c); }
    public static void unmarshalColMapStringString(Unpack u, Collection<Map<String, String>> c) { unmarshalMapList(u, c); }
    public static void readStringMapList(Unpack u, Collection<Map<String, String>> c) { unmarshalMapList(u, c); }

    public static void readStringList(Unpack u, Collection<String> c) { for (int i = 0, n = u.popInt(); i < n; i++) c.add(u.popString()); }
    public static void unmarshalUint32List(Unpack u, Collection<Uint32> c) { for (int i = 0, n = u.popInt(); i < n; i++) c.add(u.popUint32()); }
    public static void popUint64List(Unpack u, Collection<Uint64> c) { for (int i = 0, n = u.popInt(); i < n; i++) c.add(u.popUint64()); }

    public static void unmarshalUint32Map(Unpack u, Map<Uint32, Uint32> m) { for (int i = 0, n = u.popInt(); i < n; i++) { Uint32 k = u.popUint32(); m.put(k, u.popUint32()); } }
    public static <T extends Marshallable> void unmarshalUint32Map(Unpack u, Map<Uint32, T> m, Class<T> cls) { for (int i = 0, n = u.popInt(); i < n; i++) { Uint32 k = u.popUint32(); m.put(k, newItem(u, cls)); } }
    public static <T extends Marshallable> void unmarshalMapUint32Marshallable(Unpack u, Map<Uint32, T> m, Class<T> cls) { unmarshalUint32Map(u, m, cls); }
    public static void unmarshalUint32StringMap(Unpack u, Map<Uint32, String> m) { for (int i = 0, n = u.popInt(); i < n; i++) { Uint32 k = u.popUint32(); m.put(k, u.popString()); } }
    public static void popUint32StringMap(Unpack u, Map<Uint32, String> m) { unmarshalUint32StringMap(u, m); }
    public static void readUint32StringMap(Unpack u, Map<Uint32, String> m) { unmarshalUint32StringMap(u, m); }
    public static void readStringUint32Map(Unpack u, Map<String, Uint32> m) { for (int i = 0, n = u.popInt(); i < n; i++) { String k = u.popString(); m.put(k, u.popUint32()); } }
    public static void readUint32BooleanMap(Unpack u, Map<Uint32, Boolean> m) { for (int i = 0, n = u.popInt(); i < n; i++) { Uint32 k = u.popUint32(); m.put(k, u.popBool()); } }
}
