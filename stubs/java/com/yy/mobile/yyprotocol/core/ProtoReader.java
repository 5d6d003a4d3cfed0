// Stand-in for the host's protocol library: another name of Unpack.
package com.yy.mobile.yyprotocol.core;

public class ProtoReader extends Unpack {
    public ProtoReader(byte[] data) {
        super(data);
    }
}
