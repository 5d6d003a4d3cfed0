// Stand-in for the host's HTTP library: another name of RequestParams.
package com.yy.mobile.http;

public class RequestParamsImpl extends RequestParams {
}
