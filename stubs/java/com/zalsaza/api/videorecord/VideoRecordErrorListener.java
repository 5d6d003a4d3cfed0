// Stand-in for the video SDK's VideoRecordErrorListener.
package com.zalsaza.api.videorecord;

public interface VideoRecordErrorListener {
    void onVideoRecordError(int errorNo, String errorMsg);
}
