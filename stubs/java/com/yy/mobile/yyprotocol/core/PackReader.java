// Stand-in for the host's protocol library: another name of Unpack.
package com.yy.mobile.yyprotocol.core;

public class PackReader extends Unpack {
    public PackReader(byte[] data) {
        super(data);
    }
}
