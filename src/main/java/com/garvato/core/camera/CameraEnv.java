package com.garvato.core.camera;

/**
 * Debug settings of the camera (read in debuggable builds): the longest local video, in seconds,
 * offered for upload. Set by a system property, else the usual 21.
 */
public enum CameraEnv {
    INSTANCE;

    public long getCameraUploadMaxTime() {
        return Long.getLong("camera.upload.maxTime", 21L);
    }
}
