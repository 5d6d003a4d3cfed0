// Stand-in for the video SDK's FaceDetectCallback.
package com.zalsaza.facedetection;

public interface FaceDetectCallback {
    /** 1 a face is seen, 2 no face. */
    void onFaceDetectStateChanged(int state);
}
