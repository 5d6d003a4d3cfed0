// Stand-in for the host's HTTP library: whether answers may come from the cache (this stand-in never caches).
package com.yy.mobile.http;

public interface CacheController {
}
