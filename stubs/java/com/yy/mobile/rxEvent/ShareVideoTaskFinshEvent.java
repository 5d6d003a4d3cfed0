// Stand-in for the host app's ShareVideoTaskFinshEvent: a host task (code: 2001 upload, 2002 share) was done for a video.
package com.yy.mobile.rxEvent;

public class ShareVideoTaskFinshEvent {

    public final int taskCode;
    public final long resId;

    public ShareVideoTaskFinshEvent(int taskCode, long resId) {
        this.taskCode = taskCode;
        this.resId = resId;
    }
}
