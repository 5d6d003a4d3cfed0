// Stand-in for the host's HTTP library: timeout of a request.
package com.yy.mobile.http;

public class RetryPolicy {
    public final int timeoutMs;
    public final int maxRetries;

    public RetryPolicy() {
        this(15000, 1, 1f);
    }

    public RetryPolicy(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }
}
