// Stand-in for the host app's ent-protocol channel: older name of a reply's request context.
package com.garvato.core.ent.v2;

import com.garvato.core.ent.protos.IEntProtocol;

public class EntResult extends EntContextV2 {
    public EntResult(String contextId, IEntProtocol protocol) {
        super(contextId, protocol);
    }
}
