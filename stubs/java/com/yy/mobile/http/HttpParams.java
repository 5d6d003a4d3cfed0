// Stand-in for the host's HTTP library: another name of DefaultRequestParam.
package com.yy.mobile.http;

public class HttpParams extends DefaultRequestParam {
}
