// Stand-in for the host's protocol library: reads a message body written by Pack.
package com.yy.mobile.yyprotocol.core;

import java.nio.charset.StandardCharsets;

public class Unpack {
    private final byte[] data;
    private int pos;

    public Unpack(byte[] data) { this.data = data == null ? new byte[0] : data; }
    public Unpack(byte[] data, int offset, int length) {
        this(java.util.Arrays.copyOfRange(data, offset, offset + length));
    }

    public int size() { return data.length - pos; }
    public boolean isEmpty() { return pos >= data.length; }

    private void need(int n) {
        if (pos + n > data.length) {
            throw new IllegalStateException("body too short: need " + n + " at " + pos + " of " + data.length);
        }
    }
    int readU8() { need(1); return data[pos++] & 0xFF; }
    int readU16() { need(2); int v = (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8); pos += 2; return v; }
    int readU32() { need(4); int v = 0; for (int i = 0; i < 4; i++) v |= (data[pos + i] & 0xFF) << (8 * i); pos += 4; return v; }
    long readU64() { need(8); long v = 0; for (int i = 0; i < 8; i++) v |= (long) (data[pos + i] & 0xFF) << (8 * i); pos += 8; return v; }
    String str() {
        int n = readU16();
        need(n);
        String s = new String(data, pos, n, StandardCharsets.UTF_8);
        pos += n;
        return s;
    }
    byte[] raw() {
        int n = readU32();
        need(n);
        byte[] b = java.util.Arrays.copyOfRange(data, pos, pos + n);
        pos += n;
        return b;
    }
    public int popUint8() { return readU8(); }
    public Uint16 popUint16() { return new Uint16(readU16()); }
    public Uint32 popUint32() { return new Uint32(readU32()); }
    public Uint64 popUint64() { return new Uint64(readU64()); }
    public Int64 popInt64() { return new Int64(readU64()); }
    public int popInt() { return readU32(); }
    public int popInt32() { return readU32(); }
    public long popLong() { return readU64(); }
    public String popString() { return str(); }
    public boolean popBool() { return readU8() != 0; }
    public boolean popBoolean() { return readU8() != 0; }
    public byte[] popBytes() { return raw(); }
    public int readUint8() { return readU8(); }
    public Uint16 readUint16() { return new Uint16(readU16()); }
    public Uint32 readUint32() { return new Uint32(readU32()); }
    public Uint64 readUint64() { return new Uint64(readU64()); }
    public Int64 readInt64() { return new Int64(readU64()); }
    public int readInt() { return readU32(); }
    public int readInt32() { return readU32(); }
    public long readLong() { return readU64(); }
    public String readString() { return str(); }
    public boolean readBool() { return readU8() != 0; }
    public boolean readBoolean() { return readU8() != 0; }
    public byte[] readBytes() { return raw(); }
    public int getUint8() { return readU8(); }
    public Uint16 getUint16() { return new Uint16(readU16()); }
    public Uint32 getUint32() { return new Uint32(readU32()); }
    public Uint64 getUint64() { return new Uint64(readU64()); }
    public Int64 getInt64() { return new Int64(readU64()); }
    public int getInt() { return readU32(); }
    public int getInt32() { return readU32(); }
    public long getLong() { return readU64(); }
    public String getString() { return str(); }
    public boolean getBool() { return readU8() != 0; }
    public boolean getBoolean() { return readU8() != 0; }
    public byte[] getBytes() { return raw(); }
    public <T extends Marshallable> T popMarshallable(Class<T> cls) { return MarshalContainer.newItem(this, cls); }
}
