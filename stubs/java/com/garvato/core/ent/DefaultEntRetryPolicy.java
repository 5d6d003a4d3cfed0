// Stand-in for the host app's ent-protocol channel: timeout and retries of one request.
package com.garvato.core.ent;

public class DefaultEntRetryPolicy {
    public final int timeoutMs;
    public final int maxRetries;
    public final float backoff;
    public final boolean retryOnTimeoutOnly;

    public DefaultEntRetryPolicy(int timeoutMs, int maxRetries, float backoff, boolean retryOnTimeoutOnly) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoff = backoff;
        this.retryOnTimeoutOnly = retryOnTimeoutOnly;
    }
}
