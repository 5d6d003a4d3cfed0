package com.garvato.core.camera;

/**
 * Debug settings of the video upload (read in debuggable builds): retry on or off, how many
 * retries and the seconds between them. Set by system properties, else the usual values.
 */
public enum VideoUploadEnv {
    INSTANCE;

    public boolean getUploadVideoRetry() {
        return Boolean.parseBoolean(System.getProperty("camera.upload.retry", "true"));
    }

    public int getVideoUploadRetryCounts() {
        return Integer.getInteger("camera.upload.retryCounts", 6);
    }

    public int getVideoUploadRetryInterval() {
        return Integer.getInteger("camera.upload.retryInterval", 5);
    }
}
