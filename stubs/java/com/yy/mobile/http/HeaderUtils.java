// Stand-in for the host's HTTP library: reads a file checksum from answer headers (ETag or Content-MD5).
package com.yy.mobile.http;

import java.util.Map;

public class HeaderUtils {
    public static String parseChecksum(Map<?, ?> headers) {
        for (String name : new String[]{"Content-MD5", "ETag", "Etag", "etag"}) {
            Object v = headers.get(name);
            if (v != null) return String.valueOf(v).replace("\"", "");
        }
        return null;
    }
}
