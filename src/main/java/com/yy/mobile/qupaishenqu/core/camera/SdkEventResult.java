/*
 * Plain holder for an SDK event's video id, progress, message and success and finish flags, with
 * predicates that classify the outcome; toString prints every field.
 */
package com.yy.mobile.qupaishenqu.core.camera;

public class SdkEventResult{
    public String videoId;
    public boolean success;
    public boolean finish;
    public float progress;
    public String message;

    public boolean isSucceeded() {
        return finish && success;
    }

    public boolean isFailed() {
        return finish && !success;
    }

    /**
     * An unfinished result whose success is already true matches none of the three predicates.
     */
    public boolean isPending(){
        return !finish && !success;
    }

    @Override
    public String toString() {
        return "SDKEventResult{" +
                "success=" + success +
                ", finish=" + finish +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
