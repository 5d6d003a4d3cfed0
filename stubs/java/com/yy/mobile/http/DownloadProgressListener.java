// Stand-in for the host's HTTP library: progress of a download, in bytes.
package com.yy.mobile.http;

public interface DownloadProgressListener extends ProgressListener {
    void onProgress(DownloadProgress progress);

    @Override
    default void onProgress(ProgressInfo info) {
        onProgress(info instanceof DownloadProgress ? (DownloadProgress) info
                : new DownloadProgress(info.getProgress(), info.getTotal()));
    }
}
