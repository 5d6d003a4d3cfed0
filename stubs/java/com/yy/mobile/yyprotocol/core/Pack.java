// Stand-in for the host's protocol library: writes a message body, little-endian
// (integers as 2/4/8 bytes, strings as a 16-bit byte count then UTF-8, byte arrays as a 32-bit count then bytes).
package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toBytes() { return out.toByteArray(); }
    public byte[] toData() { return out.toByteArray(); }
    public byte[] toByteArray() { return out.toByteArray(); }
    public byte[] getBytes() { return out.toByteArray(); }
    public int size() { return out.size(); }

    void writeU8(int v) { out.write(v & 0xFF); }
    void writeU16(int v) { out.write(v & 0xFF); out.write((v >>> 8) & 0xFF); }
    void writeU32(int v) { for (int i = 0; i < 4; i++) out.write((v >>> (8 * i)) & 0xFF); }
    void writeU64(long v) { for (int i = 0; i < 8; i++) out.write((int) (v >>> (8 * i)) & 0xFF); }
    void str(String v) {
        byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
        writeU16(b.length);
        out.write(b, 0, b.length);
    }
    void raw(byte[] v) {
        byte[] b = v == null ? new byte[0] : v;
        writeU32(b.length);
        out.write(b, 0, b.length);
    }
    public Pack pushUint8(int v) { writeU8(v); return this; }
    public Pack pushUint16(Uint16 v) { writeU16(v == null ? 0 : v.intValue()); return this; }
    public Pack pushUint32(Uint32 v) { writeU32(v == null ? 0 : v.intValue()); return this; }
    public Pack pushUint64(Uint64 v) { writeU64(v == null ? 0 : v.longValue()); return this; }
    public Pack pushInt64(Int64 v) { writeU64(v == null ? 0 : v.longValue()); return this; }
    public Pack pushInt(int v) { writeU32(v); return this; }
    public Pack pushInt32(int v) { writeU32(v); return this; }
    public Pack pushLong(long v) { writeU64(v); return this; }
    public Pack pushString(String v) { str(v); return this; }
    public Pack pushBool(boolean v) { writeU8(v ? 1 : 0); return this; }
    public Pack pushBoolean(boolean v) { writeU8(v ? 1 : 0); return this; }
    public Pack pushBytes(byte[] v) { raw(v); return this; }
    public Pack pushMarshallable(Marshallable v) { v.marshall(this); return this; }
    public Pack putUint8(int v) { writeU8(v); return this; }
    public Pack putUint16(Uint16 v) { writeU16(v == null ? 0 : v.intValue()); return this; }
    public Pack putUint32(Uint32 v) { writeU32(v == null ? 0 : v.intValue()); return this; }
    public Pack putUint64(Uint64 v) { writeU64(v == null ? 0 : v.longValue()); return this; }
    public Pack putInt64(Int64 v) { writeU64(v == null ? 0 : v.longValue()); return this; }
    public Pack putInt(int v) { writeU32(v); return this; }
    public Pack putInt32(int v) { writeU32(v); return this; }
    public Pack putLong(long v) { writeU64(v); return this; }
    public Pack putString(String v) { str(v); return this; }
    public Pack putBool(boolean v) { writeU8(v ? 1 : 0); return this; }
    public Pack putBoolean(boolean v) { writeU8(v ? 1 : 0); return this; }
    public Pack putBytes(byte[] v) { raw(v); return this; }
    public Pack putMarshallable(Marshallable v) { v.marshall(this); return this; }
    public Pack writeUint8(int v) { writeU8(v); return this; }
    public Pack writeUint16(Uint16 v) { writeU16(v == null ? 0 : v.intValue()); return this; }
    public Pack writeUint32(Uint32 v) { writeU32(v == null ? 0 : v.intValue()); return this; }
    public Pack writeUint64(Uint64 v) { writeU64(v == null ? 0 : v.longValue()); return this; }
    public Pack writeInt64(Int64 v) { writeU64(v == null ? 0 : v.longValue()); return this; }
    public Pack writeInt(int v) { writeU32(v); return this; }
    public Pack writeInt32(int v) { writeU32(v); return this; }
    public Pack writeLong(long v) { writeU64(v); return this; }
    public Pack writeString(String v) { str(v); return this; }
    public Pack writeBool(boolean v) { writeU8(v ? 1 : 0); return this; }
    public Pack writeBoolean(boolean v) { writeU8(v ? 1 : 0); return this; }
    public Pack writeBytes(byte[] v) { raw(v); return this; }
    public Pack writeMarshallable(Marshallable v) { v.marshall(this); return this; }
}
