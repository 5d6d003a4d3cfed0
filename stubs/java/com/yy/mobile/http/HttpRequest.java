// Stand-in for the host's HTTP library: a form POST (reports and alerts).
package com.yy.mobile.http;

public class HttpRequest extends PostRequest {
    public HttpRequest(String url, RequestParam params, ResponseListener<String> responseListener, ErrorListener errorListener) {
        super(url, params, responseListener, errorListener);
    }
}
