// Stand-in for the host's HTTP library: failure callback (main thread).
package com.yy.mobile.http;

public interface ErrorListener {
    void onErrorResponse(RequestError error);
}
