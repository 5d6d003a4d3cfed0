// Stand-in for the host's protocol library: another name of Unpack.
package com.yy.mobile.yyprotocol.core;

public class Unpacker extends Unpack {
    public Unpacker(byte[] data) {
        super(data);
    }
}
