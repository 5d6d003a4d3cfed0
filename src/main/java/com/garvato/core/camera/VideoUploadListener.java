/*
 * Callback with a single no-argument hook; IShenquVideoCore.uploadVideo takes one.
 */
package com.garvato.core.camera;

/**
 * 视频上传回调
 */
public interface VideoUploadListener {

    void onUploaded();
}
