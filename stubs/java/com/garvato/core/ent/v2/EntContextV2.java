// Stand-in for the host app's ent-protocol channel: the request a reply answers.
package com.garvato.core.ent.v2;

import com.garvato.core.ent.protos.IEntProtocol;

public class EntContextV2 {
    /** What the sender attached to the request: its context. */
    public static class Data {
        public final EntContextV2 context;

        Data(EntContextV2 context) {
            this.context = context;
        }
    }

    private final String contextId;
    private final IEntProtocol protocol;

    public EntContextV2(String contextId, IEntProtocol protocol) {
        this.contextId = contextId;
        this.protocol = protocol;
    }

    public String getContextId() {
        return contextId;
    }

    /** The request this context belongs to. */
    public IEntProtocol getProtocol() {
        return protocol;
    }

    public Data getData() {
        return new Data(this);
    }

    @Override
    public String toString() {
        return "EntContextV2{" + contextId + "}";
    }
}
