// Stand-in for the host's HTTP library: per-request options (kept, not used by the stand-in).
package com.yy.mobile.http;

public class RequestOption {
}
