// Stand-in for the host's HTTPS url rewriter: the local servers need no rewriting, so the url is kept.
package com.yy.mobile.http.httpsparser;

public class HttpsParser {
    public static String parseUrl(String url) {
        return url;
    }
}
