// Stand-in for the host's HTTP library: bytes done of a transfer.
package com.yy.mobile.http;

public class ProgressInfo {
    private final long progress;
    private final long total;

    public ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() { return progress; }
    public long getTotal() { return total; }
    /** 0..1 */
    public float getPercent() { return total > 0 ? progress / (float) total : 0f; }
    @Override public String toString() { return "ProgressInfo{" + progress + "/" + total + "}"; }
}
