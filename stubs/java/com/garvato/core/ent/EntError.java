// Stand-in for the host app's ent-protocol channel: a request that got no answer.
package com.garvato.core.ent;

public class EntError extends Exception {
    public EntError() {
        super("ent request failed");
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }
}
