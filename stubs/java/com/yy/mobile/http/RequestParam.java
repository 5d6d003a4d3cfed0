// Stand-in for the host's HTTP library: the query/form parameters of a request.
package com.yy.mobile.http;

import java.util.Map;

public interface RequestParam {
    void put(String key, String value);

    String get(String key);

    Map<String, String> getUrlParams();

    void setCacheController(CacheController controller);

    void setRetryPolicy(RetryPolicy policy);

    void setConfig(RequestConfig config);

    void setOption(RequestOption option);

    void setRequestOption(RequestOption option);
}
