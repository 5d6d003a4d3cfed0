// Stand-in for the video SDK's CaptureProgressListener (progress of a media task).
package com.zalsaza.api.media;

public interface CaptureProgressListener {
    void onProgress(float progress);

    void onError(String error);

    void onEnd();
}
