// Stand-in for the host's protocol library: another name of Unpack.
package com.yy.mobile.yyprotocol.core;

public class PacketReader extends Unpack {
    public PacketReader(byte[] data) {
        super(data);
    }
}
