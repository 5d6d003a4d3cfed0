// Stand-in for the host's HTTP library: transfer progress callback (main thread).
package com.yy.mobile.http;

public interface ProgressListener {
    void onProgress(ProgressInfo info);
}
