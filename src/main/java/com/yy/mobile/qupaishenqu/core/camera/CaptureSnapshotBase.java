/*
 * Builds the video and snapshot upload requests on the given main-thread handler and attaches each
 * to the callback returned by createWebInfoListener or createUploadListener.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Handler;

public abstract  class CaptureSnapshotBase implements UploadCallbackProvider {

    protected VideoUploadWebRequest captureController;

    protected UploadZalsaZaRequest snapshotController;

    protected VideoUploadWebRequest.WebInfo controllerListener;

    public CaptureSnapshotBase(Handler mainHandler){
        captureController = new VideoUploadWebRequest(mainHandler);
        snapshotController = new UploadZalsaZaRequest(mainHandler);

        // Both factory methods run during construction, before any subclass field initializers, so
        // the listeners they return must not rely on subclass fields.
        captureController.setCallback(createWebInfoListener());
        snapshotController.setListener(createUploadListener());
    }
}
