// Stand-in for the host's protocol library: another name of Pack.
package com.yy.mobile.yyprotocol.core;

public class ProtoWriter extends Pack {
}
