// Stand-in for the host app's ent-protocol channel: the backend did not answer in time.
package com.garvato.core.ent;

public class EntTimeoutError extends EntError {
    public EntTimeoutError(String message) {
        super(message);
    }
}
