// Stand-in for the host's HTTP library: a HEAD request; the listener gets the answer's headers.
package com.yy.mobile.http;

import java.util.Map;

public class HeaderRequest extends BaseRequest<Map> {
    public HeaderRequest(Cache cache, String url, ResponseListener<Map> responseListener, ErrorListener errorListener) {
        super(url, null, responseListener, errorListener);
        method = "HEAD";
    }

    @Override
    protected Map parse(ResponseData data) {
        return data.headers;
    }
}
