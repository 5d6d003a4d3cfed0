// Stand-in for the video SDK's UploadTask: a running media job that can be cancelled.
package com.zalsaza.api.media;

public abstract class UploadTask {
    protected volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
    }
}
