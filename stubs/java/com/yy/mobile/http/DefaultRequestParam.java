// Stand-in for the host's HTTP library: the usual RequestParam.
package com.yy.mobile.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultRequestParam implements RequestParam {
    private final Map<String, String> params = new LinkedHashMap<>();
    RetryPolicy retryPolicy;

    @Override public void put(String key, String value) { params.put(key, value); }
    public void putString(String key, String value) { params.put(key, value); }
    public void put(String key, long value) { params.put(key, String.valueOf(value)); }
    @Override public String get(String key) { return params.get(key); }
    @Override public Map<String, String> getUrlParams() { return params; }
    @Override public void setCacheController(CacheController controller) { }
    @Override public void setRetryPolicy(RetryPolicy policy) { retryPolicy = policy; }
    @Override public void setConfig(RequestConfig config) { }
    @Override public void setOption(RequestOption option) { }
    @Override public void setRequestOption(RequestOption option) { }
    @Override public String toString() { return params.toString(); }
}
