// Stand-in for the host's protocol library: unsigned 32-bit wire value.
package com.yy.mobile.yyprotocol.core;

public class Uint32 extends Number implements Comparable<Uint32>, java.io.Serializable {
    private final int value;

    public Uint32(int value) { this.value = value; }
    public Uint32(long value) { this.value = (int) value; }
    public Uint32(String value) { this.value = (int) Long.parseLong(value); }

    public static Uint32 toUInt(int value) { return new Uint32(value); }
    public static Uint32 toUInt(long value) { return new Uint32(value); }

    @Override public int intValue() { return value; }
    @Override public long longValue() { return value & 0xFFFFFFFFL; }
    @Override public float floatValue() { return longValue(); }
    @Override public double doubleValue() { return longValue(); }
    @Override public int compareTo(Uint32 o) { return Long.compare(longValue(), o.longValue()); }
    @Override public boolean equals(Object o) { return o instanceof Uint32 && ((Uint32) o).value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return String.valueOf(longValue()); }
}
