// Stand-in for the host's HTTP library: a request that failed (no connection, or a non-2xx answer
// in responseData).
package com.yy.mobile.http;

public class RequestError extends Exception {
    public final ResponseData responseData;

    public RequestError(String message) {
        this(message, null, null);
    }

    public RequestError(String message, ResponseData responseData, Throwable cause) {
        super(message, cause);
        this.responseData = responseData;
    }
}
