// Stand-in for the host's HTTP library: a GET whose text answer goes to the response listener.
package com.yy.mobile.http;

public class GetRequest extends BaseRequest<String> {
    public GetRequest(Cache cache, String url, ResponseListener<String> responseListener, ErrorListener errorListener) {
        super(url, null, responseListener, errorListener);
    }

    public GetRequest(String url, RequestParam params, ResponseListener<String> responseListener, ErrorListener errorListener) {
        super(url, params, responseListener, errorListener);
    }
}
