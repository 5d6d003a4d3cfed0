/*
 * Drives one short-video upload at a time through a chain of asynchronous steps: uploadVideo
 * stores the VideoInfo and asks for web upload credentials, a successful credentials result starts
 * the video file upload, the video's completion starts the screenshot upload, and the screenshot's
 * completion posts the video metadata for ordinary videos. Progress is recorded in VideoInfo.state
 * as 10, 11 and 15 on the way, or 12 and 14 on failure, and each change is saved and broadcast to
 * ICameraClient listeners. The two callback objects built by createWebInfoListener and
 * createUploadListener share currentVideoInfo, the credentials in controllerListener, retryCount
 * and pendingLoginRetry with the private helpers. uploadVideo must therefore run before either
 * callback fires.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Handler;

import com.privonix.smartdns.SmartDns;
import com.yy.mobile.EventBus;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.rxEvent.ShareVideoTaskFinshEvent;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.TaskDataWrapper;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.VideoUploadListener;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IUploadInfo;

public class CameraUploadRequest extends CaptureSnapshotBase {

    /**
     * The single video in flight, replaced by each accepted uploadVideo call; callbacks read this
     * field when they fire, not when their step began.
     */
    private VideoInfo currentVideoInfo;

    /**
     * Passed unchanged to exportVideo whenever media has to be regenerated.
     */
    private int uploadType = 0;

    /**
     * Count of screenshot re-upload attempts after error -6; reset to 0 by uploadVideo and capped
     * at 6 by handleImageUploadError.
     */
    private int retryCount;

    /**
     * May be null; it is told only about a successful metadata post.
     */
    private VideoUploadListener uploadCallback;

    /**
     * Set only when the metadata post fails with code 200; cleared at the start of every web
     * result and by onLoginSucceed, its only reader.
     */
    private boolean pendingLoginRetry;

    /**
     * Registering as a core client is what routes onLoginSucceed and onKickOff here, and release
     * undoes it. The SmartDns timeout is 5 × 60 × 1000 = 300000 ms, five minutes, and is set again
     * each time a request is built.
     */
    public CameraUploadRequest(Handler handler, int uploadType) {
        super(handler);
        this.uploadType = uploadType;
        retryCount = 0;
        pendingLoginRetry = false;
        ICoreManagerBase.addClient(this);
        SmartDns.setEnabled(true);
        SmartDns.setTimeout(5 * 60 * 1000);
    }

    @Override
    public void release() {
        // The snapshot controller is released and this request stops receiving core events.
        snapshotController.release();
        ICoreManagerBase.removeClient(this);
    }

    @Override
    public VideoUploadWebRequest.UploadCallback createWebInfoListener() {
        return new VideoUploadWebRequest.UploadCallback() {
            @Override
            public void onResult(VideoUploadWebRequest.WebResult webResult) {
                // Clearing first means only the most recent result decides whether a later login
                // reposts the metadata.
                pendingLoginRetry = false;
                Logger.info("CameraUploadRequest", "wangwu-uploadvideo ShenquWebResult=" + webResult);
                // requestCode 1 answers captureController.requestWebInfo and requestCode 2 answers
                // captureController.postVideoInfo; any other code is ignored.
                switch (webResult.requestCode) {
                    //获取云存储数据
                    case 1:
                        if (webResult.success) {
                            if (!Logger.isLogLevelAboveDebug()) {
                                Logger.debug("CameraUploadRequest", "wangwu-uploadvideo get webinfo success, now begin to upload to yycloud.");
                            }
                            // The credentials go into the shared field because uploadCameraImage
                            // reuses the same appid and token for the screenshot. idType 1 marks
                            // the video upload, and the stored cvodid is passed along with the
                            // sha1.
                            controllerListener = webResult.webInfo;
                            snapshotController.startUpload(currentVideoInfo.url, controllerListener.appid, controllerListener.token,
                                    1, false,
                                    currentVideoInfo.contentType /*contentType*/,
                                    currentVideoInfo.sha1,
                                    currentVideoInfo.cvodid);
                        } else {
                            Logger.error(this, "wangwu-uploadvideo get webinfo error code=" + webResult.errorCode + ",message="
                                    + webResult.message);
                            reportUploadError(webResult.errorCode, webResult.message, null);
                            currentVideoInfo.state = 12;
                            // The server's alert text is shown only when one was sent.
                            if(!StringUtils.isEmpty(webResult.alert)) {
                                ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg", webResult.alert);
                            }

                        }
                        break;
                    case 2:
                        // On success the returned resid becomes resId and state 15 is saved before
                        // listeners are told.
                        if (webResult.success) {
                            if(TaskDataWrapper.isTaskEnabled()){
                                EventBus.getDefault().post(new ShareVideoTaskFinshEvent(2001, webResult.resid));
                            }
                            CameraCoreImpl.networkReconnected = false;
                           currentVideoInfo.resId = webResult.resid;
                            currentVideoInfo.state = 15;
                            currentVideoInfo.retryAble = webResult.retryAble;
                            ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" ,currentVideoInfo);
                            // Script and game-PK materials get no status broadcast here, but their
                            // progress display is still cancelled below.
                            if(!currentVideoInfo.mIsScriptMaterials && !currentVideoInfo.isGamePkVideoMaterials) {
                                ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", currentVideoInfo.videoId, currentVideoInfo.resId, currentVideoInfo.state);
                            }
                            ICoreManagerBase.notifyClients(ICameraClient.class, "onCancalProgress", currentVideoInfo.cvodid);
                            if (uploadCallback != null) {
                                uploadCallback.onUploaded();
                            }
                            // A record with extendInfo has its script snapshot files for
                            // scriptTimestamp deleted from the script snapshot directory.
                            if(currentVideoInfo.extendInfo != null) {
                                String dir = ShenquClientUtils.getScriptSnapshotDir();
                                ShenquClientUtils.deleteScriptFiles(dir, currentVideoInfo.scriptTimestamp);
                            }
                            //短视频上传成功
                            FunVideoStatistic.reportSmallVideoEvent("53021", "0004",
                                    String.valueOf(currentVideoInfo.resId));
                            // An extra event is reported when this videoId equals the id stored
                            // under key_rety_upload_id; "-1" is read when nothing is stored.
                            if(PreferenceManager.getInstance().getString("key_rety_upload_id", "-1").
                                    equals(currentVideoInfo.videoId)){
                                FunVideoStatistic.reportSmallVideoEvent("53021", "0002",
                                        String.valueOf(currentVideoInfo.resId));
                            }
                        } else {
                            Logger.error("CameraUploadRequest", "wangwu-uploadvideo post videoinfo error code=" + webResult.errorCode + ",message="
                                    + webResult.message);
                            // Code 200 records no failure state: the login prompt is shown and
                            // onLoginSucceed reposts from times 0.
                            if (webResult.errorCode == 200) {
                                pendingLoginRetry = true;
                                ICoreManagerBase.notifyClients(ICameraClient.class, "showCameraUploadLogin", "");
                            } else {
                                // reportPostError saves and broadcasts state 12; the assignment
                                // after it leaves the in-memory record at 14 with the server's
                                // retryAble flag.
                                reportPostError(webResult.errorCode, webResult.message, 2, null);
                                currentVideoInfo.state = 14;
                                currentVideoInfo.retryAble = webResult.retryAble;
                                // The alert is the server's text if present, otherwise a
                                // server-error message when retryable, otherwise a video-error
                                // message.
                                if(!StringUtils.isNullOrEmpty(webResult.alert)){
                                    ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg", webResult.alert);
                                }else if(currentVideoInfo.retryAble){
                                    ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg","服务器异常，请稍后再试");
                                }else {
                                    ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg","视频异常，上传失败");
                                }
                                // The failure event is reported only when the server marks the
                                // post as not retryable.
                                if(!currentVideoInfo.retryAble) {//上传失败且不可重试
                                    //短视频上传失败
                                    FunVideoStatistic.reportSmallVideoEvent("53021", "0003",
                                            currentVideoInfo.videoId);
                                }
                            }

                        }
                        break;
                }
            }
        };
    }

    /**
     * Valid only when resurl, cvodid and snapshotaddr are non-empty, VideoInfo.checkDPI accepts
     * dpi and size is above 0; for example size 0 fails even with every URL set.
     */
    private boolean isVideoInfoValid(VideoInfo info) {
        if (info != null) {
            Logger.info("CameraUploadRequest", "wangwu-uploadvideo checkPostWebParam resurl=%s,cvodid=%s,snapshotaddr=%s,dpi=%s,size=%d",
                    info.resurl, info.cvodid, info.snapshotaddr, info.dpi, info.size);
        }
        return !(StringUtils.isNullOrEmpty(info.resurl) || StringUtils.isNullOrEmpty(info.cvodid) ||
                StringUtils.isNullOrEmpty(info.snapshotaddr) || !VideoInfo.checkDPI(info.dpi) || info.size <= 0);
    }

    /**
     * An incomplete record is regenerated by exportVideo, whose success calls back with times + 1.
     * Starting from 0, checks run at times 0, 1, 2 and 3, and after the export triggered at times
     * 3 nothing more happens. Returns true only when the post was sent right away.
     */
    private boolean postVideoInfo(final int times) {
        boolean canPost = false;
        Logger.info("CameraUploadRequest", "wangwu-uploadvideo postVideoInfo times = " + times);
        if (!isVideoInfoValid(currentVideoInfo)) {
            ICoreManagerBase.getCore(IShenquVideoCore.class).exportVideo(currentVideoInfo, uploadType, new IShenquVideoCore.VideoOperationCallback() {
                @Override
                public void onSuccess() {
                    if (times != 3 && times >= 0) {
                        postVideoInfo(times + 1);
                    }
                }

                @Override
                public void onFailure() {
                    // An export failure reports -1001 and ends the attempt without another retry.
                    reportUploadError(-1001, "wangwu-uploadvideo get null mediaInfo, will not retry.", null);
                }
            });
        } else {
            canPost = true;
            // The server's answer comes back to the web listener as requestCode 2.
            captureController.postVideoInfo(currentVideoInfo);
        }
        return canPost;
    }

    /**
     * Chooses the step after the video upload. The screenshot is uploaded when there is no
     * snapshot address yet or for script and game-PK materials; otherwise the metadata is posted
     * directly. Returns false only when the screenshot must be regenerated first, in which case
     * its upload starts from the export callback.
     */
    private boolean uploadCameraImage() {
        Logger.info("CameraUploadRequest", "wangwu-uploadvideo begin to uploadCameraImage mCurrentVideoInfo = " + currentVideoInfo);
        if (StringUtils.isNullOrEmpty(currentVideoInfo.snapshotaddr) || currentVideoInfo.mIsScriptMaterials || currentVideoInfo.isGamePkVideoMaterials) {
            if (StringUtils.isNullOrEmpty(currentVideoInfo.screenShot) || !FileUtils2.isFileExisted(currentVideoInfo.screenShot)) {
                Logger.info(this, "wangwu-uploadvideo genearteScreenShotAndVideoInfo wangwu-uploadvideo uploadCameraImage " +
                        "error:image not exist, createScreen again, check the path=" + currentVideoInfo.screenShot);
                ICoreManagerBase.getCore(IShenquVideoCore.class).exportVideo(currentVideoInfo, uploadType, new IShenquVideoCore.VideoOperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info("CameraUploadRequest", "wangwu-uploadvideo genearteScreenShotAndVideoInfo onSuccess");
                        // Relies on controllerListener still holding the credentials stored by the
                        // requestCode 1 result.
                        snapshotController.startUpload(currentVideoInfo.screenShot, controllerListener.appid, controllerListener.token,
                                2, false, "image/png", currentVideoInfo.imageSha1,
                                null);
                    }

                    @Override
                    public void onFailure() {
                        Logger.info("CameraUploadRequest", "wangwu-uploadvideo genearteScreenShotAndVideoInfo onError");
                        reportUploadError(-1001, "wangwu-uploadvideo get null mediaInfo, will not retry.", null);
                    }
                });
                return false;
            } else {
                // idType 2 marks the screenshot upload, and no cvodid is passed for it.
                snapshotController.startUpload(currentVideoInfo.screenShot, controllerListener.appid, controllerListener.token,
                        2, false, "image/png", currentVideoInfo.imageSha1,
                        null);
            }
        } else {
            // A known snapshot address on an ordinary video skips the screenshot upload entirely.
            captureController.postVideoInfo(currentVideoInfo);
        }
        return true;
    }

    /**
     * Pauses only the transfer; state and listeners are left as they are.
     */
    public void pauseUpload() {
        snapshotController.pauseUpload();
    }

    @Override
    public UploadZalsaZaRequest.UploadResultListener createUploadListener() {
        return new UploadZalsaZaRequest.UploadResultListener() {
            @Override
            public void onResult(UploadZalsaZaRequest.UploadResult uploadResult) {
                // stateCode 1 delivers an assigned id, 5 reports progress, 27 reports a finished
                // upload and 9 reports an error; other codes are ignored.
                Logger.info("CameraUploadRequest", "wangwu-uploadvideo UploadResult=" + uploadResult);
                // idType: 1 为视频, 2 为截图
                switch (uploadResult.stateCode) {
                    case 1:
                        Logger.info("CameraUploadRequest", "wangwu-uploadvideo get CVodid=" + uploadResult.cvodid);
                        if (uploadResult.idType == 1) {
                            // Only the video's cvodid is kept; ids assigned to the screenshot are
                            // dropped.
                            currentVideoInfo.cvodid = uploadResult.cvodid;
                            ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" , currentVideoInfo);
                        }
                        break;
                    case 5:
                        if (uploadResult.idType == 1) {
                            if(!currentVideoInfo.mIsScriptMaterials && !currentVideoInfo.isGamePkVideoMaterials) {
                                ICoreManagerBase.notifyClients(ICameraClient.class, "onUpdateProgress", currentVideoInfo.cvodid, uploadResult.progress, uploadResult.total);
                            }
                        }
                        break;
                    //上传结果
                    case 27:
                        // A finished video moves to state 11 and chains straight into the
                        // screenshot step.
                        if (uploadResult.idType == 1) {
                            currentVideoInfo.resurl = uploadResult.resUrl;
                            currentVideoInfo.state = 11;
                            ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" ,currentVideoInfo);
                            if(!currentVideoInfo.mIsScriptMaterials && !currentVideoInfo.isGamePkVideoMaterials) {
                                ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", currentVideoInfo.videoId, currentVideoInfo.resId, currentVideoInfo.state);
                            }
                            uploadCameraImage();
                        } else {
                            currentVideoInfo.snapshotaddr = uploadResult.resUrl;
                            if (!currentVideoInfo.mIsScriptMaterials && !currentVideoInfo.isGamePkVideoMaterials) {
                                // Ordinary videos post their metadata, and those with resourceType
                                // "5" are also saved to BasketballModel with "1".
                                postVideoInfo(0);
                                if(currentVideoInfo.resourceType.equals("5")){
                                    ICoreManagerBase.getCore(BasketballModel.class).saveVideo(currentVideoInfo,"1");
                                }
                            } else {
                                // Script materials are saved and handed back through
                                // notifyVideoInfo instead of being posted, and game-PK materials
                                // go to BasketballModel.
                                if(currentVideoInfo.mIsScriptMaterials) {
                                    ICoreManagerBase.notifyClients(ICameraClient.class, "saveScriptLocalVideoInfo");
                                    ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" ,currentVideoInfo);
                                    ICoreManagerBase.notifyClients(ICameraClient.class, "notifyVideoInfo", currentVideoInfo);
                                } else if(currentVideoInfo.isGamePkVideoMaterials) {
                                    ICoreManagerBase.getCore(BasketballModel.class).saveVideo(currentVideoInfo,"1");
                                }
                            }
                        }
                        break;
                    case 9:
                        // Only error -6 on the screenshot is retried; any other error, or -6 on
                        // the video, fails the whole upload.
                        if (uploadResult.errorCode == -6 && uploadResult.idType == 2) {
                            handleImageUploadError(retryCount, uploadResult);
                        } else {
                            Logger.error("CameraUploadRequest", "wangwu-uploadvideo upload yycloud error code=" + uploadResult.errorCode + ",message="
                                    + uploadResult.message);
                            reportUploadError(uploadResult.errorCode, uploadResult.message, uploadResult.uploadInfo);
                        }
                        break;
                }
            }
        };
    }


    public void setUploadCallback(VideoUploadListener callback) {
        this.uploadCallback = callback;
    }

    /**
     * For retry 0 to 5 it stores retry + 1 and clears the screenshot path and address, so
     * uploadCameraImage regenerates the image through exportVideo. For example, at retryCount 5
     * the sixth retry runs and stores 6, so the next -6 reports failure.
     */
    private void handleImageUploadError(int retry, UploadZalsaZaRequest.UploadResult uploadResult) {
        Logger.info(this, "handleImageUploadError retry:" + retry);
        if (retry >= 0 && retry < 6) {
            retryCount = ++retry;
            currentVideoInfo.screenShot = "";
            currentVideoInfo.snapshotaddr = "";
            uploadCameraImage();
        } else {
            Logger.error(this, "wangwu-uploadvideo upload yycloud error code=" + uploadResult.errorCode + ",message="
                    + uploadResult.message);
            reportUploadError(uploadResult.errorCode, uploadResult.message, uploadResult.uploadInfo);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Reposts only for a positive uid while a login prompt from a code-200 post is pending.
        if (uid > 0 && pendingLoginRetry) {
            pendingLoginRetry = false;
            postVideoInfo(0);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] msg, int flag) {
        // Only the progress display is cancelled; the record's state is not changed.
        if (currentVideoInfo != null) {
            ICoreManagerBase.notifyClients(ICameraClient.class, "onCancalProgress", currentVideoInfo.cvodid);
        }
    }

    /**
     * extra is the upload info text followed by the message, or the message alone when there is no
     * upload info.
     */
    private void reportUploadError(int errorCode, String message, UploadZalsaZaRequest.UploadInfo uploadInfo) {
        String extra = null;
        if (uploadInfo != null) {
            extra = uploadInfo.toString();
            extra += (",message=" + message);
        } else {
            extra = message;
        }
        ICoreManagerBase.getCore(IShenquVideoCore.class)
                .reportError(AlertEvent.AlertEventErrorType.UPLOAD_VIDEO_FAIL, errorCode, extra);
        //上传短视频失败
        FunVideoStatistic.reportSmallVideoEvent("53021", "0001", currentVideoInfo.videoId);
        // Every failure path through here ends at state 12, saved and broadcast; unlike
        // reportPostError, the broadcast is sent for materials too.
        currentVideoInfo.state = 12;
        ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" ,currentVideoInfo);
        // Script materials also have their sort index recalculated for the new state.
        if(currentVideoInfo.mIsScriptMaterials) {
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setVideoSortIndex(currentVideoInfo, currentVideoInfo.state);
        }
        ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", currentVideoInfo.videoId, currentVideoInfo.resId, currentVideoInfo.state);
        // Error -2 additionally shows a network alert.
        if(errorCode==-2){ //网络不给力
            ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg","网络不给力");
        }

    }

    private void reportPostError(int errorCode, String message, int step, UploadZalsaZaRequest.UploadInfo uploadInfo) {
        String extra = null;
        if (uploadInfo != null) {
            extra = uploadInfo.toString();
            extra += (",message=" + message);
        } else {
            extra = message;
        }
        ICoreManagerBase.getCore(IShenquVideoCore.class)
                .reportError(AlertEvent.AlertEventErrorType.UPLOAD_VIDEO_FAIL, errorCode, extra);
        // Code 199 counts only when step is 2, which is what the shown caller passes. For the
        // listed codes, errorCode and msg are stored on the record; other codes leave both
        // untouched.
        if ((2 == step && 199 == errorCode) ||
                231 == errorCode || 232 == errorCode
                 || 303 == errorCode || 302 == errorCode
                 || 308 == errorCode
                 || 304 == errorCode || 305 == errorCode){
            currentVideoInfo.errorCode = errorCode;
            // 304 and 305 get a source-deleted message and 302, 303 and 308 a generic
            // upload-failed message, while 199, 231 and 232 keep the server's message.
            if(304 == errorCode || 305 == errorCode){
                message = "发布失败，源视频已删除";
            }else if(303 == errorCode|| 302 == errorCode|| 308 == errorCode){
                message = "上传失败";
            }
            currentVideoInfo.msg = message;
        }
        currentVideoInfo.state = 12;
        //上传短视频失败
        FunVideoStatistic.reportSmallVideoEvent("53021", "0001", currentVideoInfo.videoId);
        ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" ,currentVideoInfo);
        if(!currentVideoInfo.mIsScriptMaterials && !currentVideoInfo.isGamePkVideoMaterials) {
            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", currentVideoInfo.videoId, currentVideoInfo.resId, currentVideoInfo.state);
        }
        // The progress display is cancelled for every post failure.
        ICoreManagerBase.notifyClients(ICameraClient.class, "onCancalProgress", currentVideoInfo.cvodid);
        if(errorCode==-2){ //网络不给力
            ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg","网络不给力");
        }
    }

    /**
     * Accepts the request only when info is non-null and the file at info.url exists; an
     * IUploadInfo that is not a VideoInfo fails the cast.
     */
    public boolean uploadVideo(IUploadInfo uploadInfo) {
        VideoInfo info = (VideoInfo) uploadInfo;
        boolean ok = false;
        if (info != null && FileUtils2.isFileExisted(info.url)) {
            ok = true;
            retryCount = 0;
            currentVideoInfo = info;
            Logger.info("CameraUploadRequest", "wangwu-uploadvideo upload mCurrentVideoInfo = " + currentVideoInfo);
            info.state = 10;
            ICoreManagerBase.notifyClients(ICameraClient.class, "saveLocalVideoInfo" ,currentVideoInfo);
            if(currentVideoInfo.mIsScriptMaterials){
                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setVideoSortIndex(currentVideoInfo, info.state);
            }
            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", info.videoId, info.resId, info.state);
            // Retry settings are reset before credentials are requested; the answer arrives in the
            // web listener as requestCode 1.
            captureController.initRetryConfig();
            captureController.requestWebInfo();
        } else {
            Logger.error("CameraUploadRequest", "wangwu-uploadvideo upload exception info = " + info);
            // A rejected script material whose file is missing is handed back through
            // notifyVideoInfo, and every other rejection goes to BasketballModel.saveVideo with
            // "0".
            if(info != null && info.mIsScriptMaterials && !FileUtils2.isFileExisted(info.url)){
                ICoreManagerBase.notifyClients(ICameraClient.class, "notifyVideoInfo", info);
            } else {
                ICoreManagerBase.getCore(BasketballModel.class).saveVideo(info,"0");
            }
        }
        return ok;
    }
}
