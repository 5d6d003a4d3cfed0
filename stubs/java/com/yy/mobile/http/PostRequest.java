// Stand-in for the host's HTTP library: a form POST.
package com.yy.mobile.http;

public class PostRequest extends BaseRequest<String> {
    public PostRequest(String url, RequestParam params, ResponseListener<String> responseListener, ErrorListener errorListener) {
        super(url, params, responseListener, errorListener);
        method = "POST";
    }
}
