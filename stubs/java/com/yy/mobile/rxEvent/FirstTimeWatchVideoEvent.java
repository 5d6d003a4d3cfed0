// Stand-in for the host app's FirstTimeWatchVideoEvent: a video was watched for the first time.
package com.yy.mobile.rxEvent;

public class FirstTimeWatchVideoEvent {

    public final long resId;

    public FirstTimeWatchVideoEvent(long resId) {
        this.resId = resId;
    }
}
