// Stand-in for the host's HTTP library: another name of ProgressInfo.
package com.yy.mobile.http;

public class DownloadProgress extends ProgressInfo {
    public DownloadProgress(long progress, long total) {
        super(progress, total);
    }

    public long getDownloadedBytes() {
        return getProgress();
    }

    public long getTotalBytes() {
        return getTotal();
    }
}
