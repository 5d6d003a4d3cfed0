// Stand-in for the host's HTTP library: the default cache rule (no caching here).
package com.yy.mobile.http;

public class DefaultCacheController implements CacheController {
}
