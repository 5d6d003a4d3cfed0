// Stand-in for the host's protocol library: another name of Unpack.
package com.yy.mobile.yyprotocol.core;

public class Unmarshaller extends Unpack {
    public Unmarshaller(byte[] data) {
        super(data);
    }
}
