// Stand-in for the video SDK's FaceDetectManager (no camera, codec or GL runs here).
package com.zalsaza.facedetection;

public class FaceDetectManager {
}
