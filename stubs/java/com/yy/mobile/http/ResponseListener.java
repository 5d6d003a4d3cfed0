// Stand-in for the host's HTTP library: success callback (main thread).
package com.yy.mobile.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}
