// Stand-in for the host's protocol library: the body bytes of one message.
package com.yy.mobile.yyprotocol.core;

public class Packet {
    private byte[] bytes = new byte[0];

    public Packet() {
    }

    public Packet(byte[] bytes) {
        setBytes(bytes);
    }

    public byte[] getBytes() { return bytes; }
    public void setBytes(byte[] bytes) { this.bytes = bytes == null ? new byte[0] : bytes; }
    public byte[] getData() { return bytes; }
    public void setData(byte[] bytes) { setBytes(bytes); }
    public byte[] payload() { return bytes; }
    public void setPayload(byte[] bytes) { setBytes(bytes); }
    public byte[] getBody() { return bytes; }
    public void setBody(byte[] bytes) { setBytes(bytes); }
    public byte[] getBuffer() { return bytes; }
    public void setBuffer(byte[] bytes) { setBytes(bytes); }
    public void append(byte[] more) {
        byte[] all = java.util.Arrays.copyOf(bytes, bytes.length + more.length);
        System.arraycopy(more, 0, all, bytes.length, more.length);
        bytes = all;
    }
    public int size() { return bytes.length; }
}
