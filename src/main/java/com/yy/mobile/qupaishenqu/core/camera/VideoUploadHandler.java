/*
 * Drives one video upload in two stages and reports each state change to ICameraClient listeners.
 * startUpload accepts a DefaultUploadInfo whose file exists, marks it uploading (state 10), keeps
 * it as currentVideo and asks captureController for web info. On success, the web-info listener
 * stores the returned info and passes its appid and token to snapshotController.startUpload; the
 * upload listener then records the cloud id, forwards progress, and on completion saves the
 * resource URL with state 11. Both listeners read currentVideo, so startUpload must succeed before
 * either receives a result; failures set state 12.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Handler;

import com.privonix.smartdns.SmartDns;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.DefaultUploadInfo;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IUploadInfo;

public class VideoUploadHandler extends CaptureSnapshotBase {
    private DefaultUploadInfo currentVideo;

    public VideoUploadHandler(Handler handler) {
        super(handler);
        SmartDns.setEnabled(true);
        // 5 * 60 * 1000 = 300000, which is five minutes if SmartDns reads the value in
        // milliseconds.
        SmartDns.setTimeout(5 * 60 * 1000L);
    }

    @Override
    public VideoUploadWebRequest.UploadCallback createWebInfoListener() {
        return new VideoUploadWebRequest.UploadCallback() {
            @Override
            public void onResult(VideoUploadWebRequest.WebResult result) {

                Logger.info(this, "zhangge-uploadvideo ShenquWebResult=" + result);

                // Only request code 1 is acted on; results with any other code are just logged.
                switch (result.requestCode) {
                    case 1:
                        VideoUploadWebRequest.WebResult webResult = result;
                        if (webResult.success) {
                            // The debug string is built only when the log level allows debug
                            // output.
                            if (!Logger.isLogLevelAboveDebug()) {
                                Logger.debug(this, "zhangge-uploadvideo get webinfo success, now begin to upload to yycloud.");
                            }
                            // The web info is kept in the inherited controllerListener field, and
                            // its appid and token authorize the upload below.
                            controllerListener = webResult.webInfo;
                            // Types 1 and 2 differ only in the fourth argument passed to
                            // startUpload; any other type starts nothing and reports no state.
                            if (currentVideo.uploadType == 1) {
                                snapshotController.startUpload(currentVideo.url, controllerListener.appid,
                                        controllerListener.token, 1,
                                        false, currentVideo.contentType,
                                        null, null);
                            } else if (currentVideo.uploadType == 2) {
                                snapshotController.startUpload(currentVideo.url, controllerListener.appid,
                                        controllerListener.token, 2,
                                        false, currentVideo.contentType,
                                        null, null);
                            }
                        } else {
                            Logger.error(this, "zhangge-uploadvideo get webinfo error code=" + result.errorCode
                                    + ",message=" +result.message);
                            notifyUploadFailed(webResult.errorCode, webResult.message);
                        }
                        break;
                }
            }
        };
    }


    @Override
    public UploadZalsaZaRequest.UploadResultListener createUploadListener() {
        return new UploadZalsaZaRequest.UploadResultListener() {
            @Override
            public void onResult(UploadZalsaZaRequest.UploadResult result) {

                Logger.info(this, "zhangge-uploadvideo UploadResult=" + result);

                // State codes not listed here are only logged.
                switch (result.stateCode) {
                    // upload finished, resource url available
                    case 27:
                        // Both id types store the same URL and state 11; any other idType leaves
                        // currentVideo unchanged and notifies no one.
                        if (result.idType == 1) {
                            currentVideo.resurl = result.resUrl;
                            currentVideo.state = 11;
                            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify",
                                    currentVideo.videoId, 0, currentVideo.state);
                        } else if (result.idType == 2) {
                            currentVideo.resurl = result.resUrl;
                            currentVideo.state = 11;
                            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify",
                                    currentVideo.videoId, 0, currentVideo.state);
                        }
                        break;
                    // cloud video id assigned
                    case 1:
                        Logger.info(this, "zhangge-uploadvideo get CVodid=" + result.cvodid);
                        // Only idType 1 stores cvodid, so the progress case below reports under
                        // that id.
                        if (result.idType == 1)
                            currentVideo.cvodid = result.cvodid;
                        break;
                    // upload progress
                    case 5:
                        if (result.idType == 1) {
                            ICoreManagerBase.notifyClients(ICameraClient.class, "onUpdateProgress",
                                    currentVideo.cvodid, result.progress, result.total);
                        }
                        break;
                    // upload error
                    case 9:
                        Logger.error(this, "zhangge-uploadvideo upload yycloud error code=" + result.errorCode
                                + ",message=" + result.message);
                        notifyUploadFailed(result.errorCode, result.message);
                        break;
                }
            }
        };
    }

    /**
     * Marks currentVideo as failed and sends the same onVideoStatusNotify shape used for states 10
     * and 11: video id, 0, then the state.
     */
    private void notifyUploadFailed(int c, String m) {
        // 12: upload failed
        currentVideo.state = 12;
        ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify",
                currentVideo.videoId, 0, currentVideo.state);
    }

    @Override
    public void release() {

    }

    public boolean startUpload(IUploadInfo info) {
        // A non-null info of another class throws ClassCastException here; null passes the cast
        // and returns false.
        DefaultUploadInfo sinfo = (DefaultUploadInfo) info;
        // A missing file returns false before any state change or notification.
        if (sinfo != null && FileUtils2.isFileExist(sinfo.url)) {
            // 10: uploading
            sinfo.state = 10;
            currentVideo = sinfo;
            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify",
                    sinfo.videoId, 0, sinfo.state);
            // The upload itself starts only once the web-info listener sees a successful result.
            captureController.requestWebInfo();
            return true;
        }
        return false;
    }
}
