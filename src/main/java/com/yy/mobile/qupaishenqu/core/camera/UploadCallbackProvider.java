/*
 * Supplies the web-info and upload listeners for an upload, plus a release hook.
 */
package com.yy.mobile.qupaishenqu.core.camera;

public interface UploadCallbackProvider {

    VideoUploadWebRequest.UploadCallback createWebInfoListener();
    UploadZalsaZaRequest.UploadResultListener createUploadListener();
    void release();
}
