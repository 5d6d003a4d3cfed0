// Stand-in for the host's protocol library: unsigned 64-bit wire value.
package com.yy.mobile.yyprotocol.core;

import java.math.BigInteger;

public class Uint64 extends Number implements Comparable<Uint64>, java.io.Serializable {
    private final long value;

    public Uint64(long value) { this.value = value; }
    public Uint64(int value) { this.value = value; }
    public Uint64(String value) { this.value = new BigInteger(value).longValue(); }

    public static Uint64 toUInt(long value) { return new Uint64(value); }
    public static Uint64 toUInt(String value) { return new Uint64(value); }

    @Override public int intValue() { return (int) value; }
    @Override public long longValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public double doubleValue() { return value; }
    public BigInteger bigIntegerValue() { return new BigInteger(Long.toUnsignedString(value)); }
    @Override public int compareTo(Uint64 o) { return Long.compareUnsigned(value, o.value); }
    @Override public boolean equals(Object o) { return o instanceof Uint64 && ((Uint64) o).value == value; }
    @Override public int hashCode() { return Long.hashCode(value); }
    @Override public String toString() { return Long.toUnsignedString(value); }
}
