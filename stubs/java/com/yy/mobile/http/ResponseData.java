// Stand-in for the host's HTTP library: what the server answered.
package com.yy.mobile.http;

import java.util.Map;

public class ResponseData {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "ResponseData{status=" + statusCode + ", headers=" + headers + ", " + (data == null ? 0 : data.length) + " bytes}";
    }
}
