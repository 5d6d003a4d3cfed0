// Stand-in for the host's protocol library: another name of Packet.
package com.yy.mobile.yyprotocol.core;

public class ProtoBuffer extends Packet {
}
