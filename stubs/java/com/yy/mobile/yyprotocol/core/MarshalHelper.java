// Stand-in for the host's protocol library: another name of MarshalContainer.
package com.yy.mobile.yyprotocol.core;

public class MarshalHelper extends MarshalContainer {
}
