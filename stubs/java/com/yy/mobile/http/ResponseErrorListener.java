// Stand-in for the host's HTTP library: another name of ErrorListener.
package com.yy.mobile.http;

public interface ResponseErrorListener extends ErrorListener {
}
