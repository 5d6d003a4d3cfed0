// Stand-in for the video SDK's RecordListener.
package com.zalsaza.api.videorecord;

public interface RecordListener {
    /** Seconds recorded in the current segment. */
    void onProgress(float seconds);

    void onStart(boolean success);

    void onStop(boolean success);
}
