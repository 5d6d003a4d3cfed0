/*
 * Keeps the signed-in user's recorded-video drafts, saved local works, per-script scene queues and
 * official resources (music, stickers, filters) in memory, and writes each collection as JSON
 * through the async file request manager. Server replies and pushes on the video and
 * background-music services update draft states, drive clean-up and feed official resources. The
 * media tasks (export, concat, union, transcode, frame capture, trim and watermark save) report
 * progress to ICameraClient observers through the handler core. videoInfoMap is the central draft
 * store: network handlers, uploads and deletions all change it and then persist it. mediaLock
 * serialises media probing with the export, trim and filter calls.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.filter.core.VideoFilterEditor;
import com.zalsaza.api.media.MediaEditor;
import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.ProcessParams;
import com.zalsaza.api.media.MediaInfoProber;
import com.zalsaza.api.media.RecordManager;
import com.zalsaza.api.media.VideoConcatTask;
import com.zalsaza.api.media.VideoExportTask;
import com.zalsaza.api.media.FrameCaptureTask;
import com.zalsaza.api.media.VideoUnionTask;
import com.zalsaza.mediaprocess.EffectChain;
import com.zalsaza.mediaprocess.VideoUnion;
import com.zalsaza.mediaprocess.VideoWaterMark;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUploadExtendInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUploadMaterials;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.media.CoPlayWaterMarkHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.media.EffectWatermarkTask;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.PreTranscodeBitRateStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.PreTranscodeFrameRateStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.PreTranscodeSizeStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.PostTranscodeBitRateStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.PostTranscodeSizeStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.TranscodeStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.UploadStatistic;
import com.yy.mobile.qupaishenqu.core.util.VideoSaver;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.VideoReleaseComponent;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SHA1Utils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.HandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.FuncAlertEvent;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.alertmonitor.ProxyAlertManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.LocalMediaInfo;
import com.garvato.core.camera.OfficialResourceInfo;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.VideoUploadListener;
import com.garvato.core.camera.DefaultUploadInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.IHandlerCore;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraCoreImpl extends AbstractBaseCore implements CameraVideoManager {
    /**
     * Set to true by onConnectivityChange whenever the state changes and is not
     * NetworkUnavailable. Nothing in this class ever clears it, so any code that reads it is
     * responsible for resetting it.
     */
    public static boolean networkReconnected = false;
    // 视频媒体信息缓存
    private Map<String, MediaInfo> mediaInfoCache = new HashMap();
    // 剧本资源临时视频
    private Map<String, List<VideoInfo>> scriptVideoMap = new HashMap();
    private List<ScriptUploadExtendInfo> scriptExtendInfoList = Collections.synchronizedList(new ArrayList());
    // 当前用户的视频信息缓存
    private Map<String, VideoInfo> videoInfoMap = Collections.synchronizedMap(new HashMap<String, VideoInfo>());
    /**
     * Holds a shared path only until initStoresForUser runs in the constructor. That method
     * replaces it with a path under a directory named after the current uid, so script queues are
     * stored per user.
     */
    private FileDataParam scriptVideoInfoStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd", "ScriptLocalVideoInfos");
    /**
     * This store is never reassigned, so every user's drafts go into one file. Ownership is
     * checked only when reading, through ownerId in getVideoInfoMap(boolean) and uploadVideo.
     */
    private FileDataParam videoInfoStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd", "LocalVideoInfosNew");
    // 视频作品集
    private Map<String, VideoInfo> videoWorkMap = Collections.synchronizedMap(new HashMap<String, VideoInfo>());
    /**
     * initStoresForUser rebuilds this store under the fixed "0" directory instead of the uid, so
     * saved works are one list shared by all accounts on the device.
     */
    private FileDataParam videoWorkStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd", "LocalVideoWorks");
    /**
     * Runs on the main looper. exportVideo posts callbacks here, and it is also handed to each
     * upload request and to the local media scan so their callbacks arrive on the UI thread.
     */
    private Handler mainHandler;
    /**
     * A Runnable that getLocalMediaMap submits to TaskExecutor. It fills localMediaMap, and it is
     * cancelled before a transcode in setVideoBounds and by stopQueryTask.
     */
    private LocalVideoQuery localVideoQueryTask;
    // 官方资源集合
    private Map<String, OfficialResourceInfo> officialResourceMap = Collections.synchronizedMap(new HashMap<String, OfficialResourceInfo>());
    /**
     * Like the works store, this is rebuilt under the fixed "0" directory. The shown code only
     * writes this file; officialResourceMap is filled only from server replies.
     */
    private FileDataParam officialResourceStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd", "OfficialResource");
    // 查询到的本地视频集合
    private Map<String, List<LocalMediaInfo>> localMediaMap = new HashMap();
    // 上传客户端
    private Map<String, WeakReference<UploadCallbackProvider>> taskRefMap = Collections.synchronizedMap(new HashMap<String, WeakReference<UploadCallbackProvider>>());
    /**
     * Collects protocol alerts (a timeout or a non-zero result) and function alerts (upload
     * failures) raised by the add*Alert methods and reportError.
     */
    private ProxyAlertManager alertManager;
    private SdkEventHandler taskManager;
    /**
     * Directory for generated cover images. It is created in the background by the constructor and
     * returned by getExportDir.
     */
    private File snapshotDir;

    private int uploadType; // 上传类型
    private boolean recordEnabled = true;

    /**
     * Created lazily by getEditor and set to null by clearTemp. shareVideo's listeners call
     * clearTemp on both end and error, so the next export starts from a fresh effect chain.
     */
    private EffectChain videoFilter;
    /**
     * Used only as a monitor; its boolean value is never changed. The same lock guards
     * mediaInfoCache and the export, segment, clip, trim and filter-export calls, so a probe waits
     * while any of these holds it.
     */
    private final AtomicBoolean mediaLock = new AtomicBoolean(false);
    /**
     * Zero until initStoresForUser reads the login uid. onLoginSucceed compares against it to
     * decide whether the cached drafts belong to another account.
     */
    private long currentUserId;
    /**
     * A plain HashMap with no synchronisation, keyed by whatever URI the caller passes to
     * putVideoInfo. Access it from one thread only.
     */
    private Map<String, VideoInfo> tempVideoInfoMap = new HashMap();
    private int pendingCount = 0;
    /**
     * Cleared at the start of each shareVideo and read by its end and error callbacks and by
     * saveVideoPrivacy. Setting it to true during an export makes the export report
     * onExportFilterFinish and upload afterwards.
     */
    private boolean uploadAfterExport = false;
    /**
     * Set by markVideoUploaded(false) and used once by the next successful onExportFilterVideo,
     * which then runs the gallery save. shareVideo clears it when a new export starts.
     */
    private boolean pendingExportMerge;
    /**
     * Only saveVideoMeta uses this field, and it releases the previous task before creating a new
     * one. The other concat methods use local variables of the same name, and those tasks are
     * never stored here.
     */
    private VideoConcatTask videoConcatTask;

    /**
     * The source file for shareVideo and the mExportUrl given to queued drafts. shareVideo's onEnd
     * and resetUploadState delete the file at whatever path this field holds at that moment.
     */
    private String initVideoUrl;
    private String exportFilterVideoUrl;
    private String placeholderText = "";
    /**
     * Overwritten by every concat entry point except submitScenes. getOutputPath returns "" until
     * the first concat.
     */
    private String concatOutputPath = "";
    /**
     * Cached output path for the next union or export. getCurrentVideoId fills it once, and
     * clearDrafts empties it so that a fresh name is generated next time.
     */
    private String exportOutputPath = "";

    /**
     * Set-up order matters. The instance registers as a client before anything can notify it, and
     * the protocols are registered before any request goes out. initStoresForUser must run before
     * the two queries so the per-user stores are built. Directory creation and temp clean-up run
     * on background tasks and may finish after the constructor returns.
     */
    public CameraCoreImpl() {
        ICoreManagerBase.addClient(this);
        CameraRecordRequest.registerProtocols();
        this.uploadType = 0;
        alertManager = new ProxyAlertManager();
        taskManager = new SdkEventHandler();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        snapshotDir = new File(ShenquUtils.getScreenShotDir());
        // The resource directory is created here on the calling thread, and the background task
        // below checks it again along with the snapshot and official resource directories.
        FileUtils2.createDirs(ShenquUtils.getResourceDir());
        final File baseDir = new File(ShenquUtils.getResourceDir());
        final File officialResourceDir = new File(ShenquUtils.getOfficialResourceDir());
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!snapshotDir.exists()) {
                    snapshotDir.mkdirs();
                }
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }
                if (!officialResourceDir.exists()) {
                    officialResourceDir.mkdirs();
                }
            }
        }, 0L);
        // Receives the shared localMediaMap instance, so the scan writes results straight into the
        // map that getLocalMediaMap later returns.
        localVideoQueryTask = new LocalVideoQuery(getContext(), mainHandler, localMediaMap);
        initStoresForUser();
        // Reads the shared draft file, not a per-user one. Drafts from other users are loaded too
        // and are filtered out only when they are read.
        queryLocalVideoInfos();
        clearTempDirectory();
    }

    @Override
    public String getOutputPath() {
        return concatOutputPath;
    }

    @Override
    public EffectChain getEditor() {
        if (videoFilter == null) {
            videoFilter = new EffectChain();
        }
        return videoFilter;
    }

    @Override
    public void clearTemp() {
        videoFilter = null;
    }

    @Override
    public void setWorkDir(String url) {
        this.initVideoUrl = url;
    }

    @Override
    public String getWorkDir() {
        return initVideoUrl;
    }

    @Override
    public void setUploadAfterExport(boolean enabled) {
        uploadAfterExport = enabled;
    }

    public boolean isUploadAfterExport() {
        return uploadAfterExport;
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol entProtocol) {
        if (entProtocol.getServiceId().equals(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID)) {
            Uint32 pSvrCode = entProtocol.getCommandId();
            if (pSvrCode.equals(CameraRecordRequest.PTinyVideoPrivilegeCheckRsp.URI)) {
                CameraRecordRequest.PTinyVideoPrivilegeCheckRsp rsp = (CameraRecordRequest.PTinyVideoPrivilegeCheckRsp) entProtocol;
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "haoyu-record onReceive: rsp = " + rsp);
                }
                addAbnormalResultAlert(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(), rsp.result.intValue(), null);
                // The reply's "can" value is forwarded as the auth flag. handleUploadConfig also
                // applies any chunk size found in the extended info before it notifies clients.
                handleUploadConfig(rsp.result.intValue(), rsp.can, rsp.extendInfo);
            } else if (pSvrCode.equals(CameraRecordRequest.PTinyVideoStatusQueryRsp.URI)) {
                CameraRecordRequest.PTinyVideoStatusQueryRsp rsp = (CameraRecordRequest.PTinyVideoStatusQueryRsp) entProtocol;
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "haoyu-record onReceive:PTinyVideoStatusQueryRsp: rsp = " + rsp);
                }
                addAbnormalResultAlert(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(), rsp.result.intValue(), null);
                // The reply lists server state per video, keyed by the videoid, resid and status
                // strings in each map. handleVideoStatusFromNet applies changed states to the
                // cached drafts.
                handleVideoStatusFromNet(rsp.result.intValue(), rsp.content, rsp.extendInfo);
            } else if (pSvrCode.equals(CameraRecordRequest.PTinyVideoStatusNotify.URI)) {
                CameraRecordRequest.PTinyVideoStatusNotify rsp = (CameraRecordRequest.PTinyVideoStatusNotify) entProtocol;
                Logger.info("CameraCoreImpl", "haoyu-uploadvideo onReceive:PTinyVideoStatusNotify: rsp = " + rsp);
                // The resid arrives as an unsigned 64-bit value and is read as a long.
                handleVideoStatusNotify(rsp.videoId, rsp.resid.longValue(), rsp.status, rsp.extendInfo);
            } else if (pSvrCode.equals(CameraRecordRequest.PTinyVideoDeleteRsp.URI)) {
                CameraRecordRequest.PTinyVideoDeleteRsp rsp = (CameraRecordRequest.PTinyVideoDeleteRsp) entProtocol;
                addAbnormalResultAlert(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(), rsp.result.intValue(), null);
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "haoyu-record onReceive:PTinyVideoDeleteRsp: rsp = " + rsp);
                }
                // Clients receive the raw result and the resid of the deleted resource. No local
                // draft is removed on this path.
                notifyClients(ICameraClient.class, "onPTinyVideoDeleteReq",
                        rsp.result.intValue(), rsp.resid.longValue());
            } else if (pSvrCode.equals(CameraRecordRequest.PVideoCleanLocalVideoRsp.URI)) {
                CameraRecordRequest.PVideoCleanLocalVideoRsp rsp = (CameraRecordRequest.PVideoCleanLocalVideoRsp) entProtocol;
                addAbnormalResultAlert(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(), rsp.result.intValue(), null);
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "haoyu-record onReceive:PVideoCleanLocalVideoRsp: rsp = " + rsp);
                }
                // Deletes the local drafts whose cvodid the server marks with clean status 1.
                notifyClearLocalVideo(rsp.result.intValue(), rsp.cvodids, rsp.cleanMap, rsp.extendInfo);
            } else if (pSvrCode.equals(CameraRecordRequest.PVideoDanmuCheckRsp.URI)) {
                CameraRecordRequest.PVideoDanmuCheckRsp rsp = (CameraRecordRequest.PVideoDanmuCheckRsp) entProtocol;
                addAbnormalResultAlert(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(), rsp.result.intValue(), null);
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "haoyu-record onReceive:PVideoDanmuCheckRsp: rsp = " + rsp);
                }
                // Forwards the per-key verdicts and replacement strings for the text messages sent
                // by updateStateMessages.
                notifyTextLegality(rsp.result.intValue(), rsp.isOks, rsp.newStrs, rsp.extendInfo);
            }
        } else if (entProtocol.getServiceId().equals(CameraRecordRequest.ServiceIds.BG_MUSIC_SERVICE_ID)) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("CameraCoreImpl", "haoyu-record IEntProtocol:" + entProtocol.getServiceId() + " "
                        + entProtocol.getCommandId());
            }
            if (entProtocol.getCommandId()
                    .equals(CameraRecordRequest.PVideoVideoBgMusicRsp.URI)) {
                CameraRecordRequest.PVideoVideoBgMusicRsp rsp = (CameraRecordRequest.PVideoVideoBgMusicRsp) entProtocol;
                addAbnormalResultAlert(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(), rsp.result.intValue(), null);
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "haoyu-record onReceive:PVideoVideoBgMusicRsp: rsp = " + rsp);
                }
                // The reply answers the music-type (1) request sent by reportRecordProgress.
                handleOfficialResource(rsp.result.intValue(), rsp.errorInfo, 1, null, 0, 0, 0, rsp.datas, rsp.extendInfo);
            }
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(IEntProtocol entProtocol, EntError error) {
        if (entProtocol.getServiceId().equals(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID)) {
            Uint32 pSvrCode = entProtocol.getCommandId();
            if (pSvrCode.equals(CameraRecordRequest.PTinyVideoPrivilegeCheckRsp.URI)) {
                addTimeoutAlert(entProtocol.getServiceId().intValue(), entProtocol.getCommandId().intValue(), error, null);
            } else if (pSvrCode.equals(CameraRecordRequest.PTinyVideoStatusQueryRsp.URI)) {
                addTimeoutAlert(entProtocol.getServiceId().intValue(), entProtocol.getCommandId().intValue(), error, null);
            } else if (pSvrCode.equals(CameraRecordRequest.PTinyVideoDeleteRsp.URI)) {
                addTimeoutAlert(entProtocol.getServiceId().intValue(), entProtocol.getCommandId().intValue(), error, null);
            } else if (pSvrCode.equals(CameraRecordRequest.PVideoDanmuCheckRsp.URI)) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("CameraCoreImpl", "onCheckTextLegalityError");
                }
                notifyClients(ICameraClient.class, "onCheckTextLegalityError", error);
            }
        }
    }


    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("CameraCoreImpl", "haoyu-record onConnectivityChange previousState=" + previousState
                    + ",currentState=" + currentState);
        }
        // 网络状态变化且当前有网络, 说明网络重新连接上
        if (previousState != currentState && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            networkReconnected = true;
        }
    }

    /**
     * maxType and minType are the service and command IDs of the request. Every caller in this
     * class passes a null alertMsg, so the alert's description is null.
     */
    public void addTimeoutAlert(int maxType, int minType, EntError entError, String alertMsg) {
        if (entError instanceof EntTimeoutError) {
            Logger.info("CameraCoreImpl", "haoyu-record addProtocolEntTimeoutAlertEvent " + "maxType="
                    + maxType + ", minType=" + minType + ",error=" + entError + ",desc=" + alertMsg);
            ProtocolAlertEvent protocolAlertEvent = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
            protocolAlertEvent.setDesc(alertMsg);
            alertManager.addAlertEvent(protocolAlertEvent);
        }
    }

    /**
     * A result of 0 is success and raises nothing. For example, a result of 5 with a null alertMsg
     * records the description "result:5,null", because string concatenation renders null as text.
     */
    public void addAbnormalResultAlert(int maxType, int minType, int result, String alertMsg) {
        if (result != 0) {
            Logger.info("CameraCoreImpl", "haoyu-record addProtocolAbnormalAlertEventIfAbnormal " + "maxType="
                    + maxType + ", minType=" + minType + ",result=" + result + ",desc=" + alertMsg);
            ProtocolAlertEvent protocolAlertEvent = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
            protocolAlertEvent.setDesc("result:" + result + "," + alertMsg);
            alertManager.addAlertEvent(protocolAlertEvent);
        }
    }


    @Override
    public void reportError(AlertEvent.AlertEventErrorType alertType, int code, String errorMsg) {
        Logger.info("CameraCoreImpl", "haoyu-record addFuncAlertEvent code=" + code + ", desc=" + errorMsg);
        FuncAlertEvent funcAlertEvent = new FuncAlertEvent(FuncAlertEvent.UgcFunction.UPLOAD_VIDEO, alertType);
        errorMsg = "Upload video error message:" + errorMsg;
        funcAlertEvent.putExtra("code", String.valueOf(code));
        funcAlertEvent.setDesc(errorMsg);
        alertManager.addAlertEvent(funcAlertEvent);
    }


    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        handleLogout();
    }


    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] reason, int result) {
        handleLogout();
    }

    /**
     * The order matters. Uploads are released first, and the stores are saved while their paths
     * still point at the outgoing user's files. Only then does initStoresForUser rebuild the paths
     * and reload the works for the uid now reported by the login helper.
     */
    private void handleLogout() {
        cancelUploadTasks();
        persistVideoInfos();
        Logger.info("CameraCoreImpl", "haoyu-record onLogout saveLocalVideoInfo");
        saveLocalVideoWorks();
        saveOfficialResource();
        initStoresForUser();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {
        Logger.info("CameraCoreImpl", "haoyu-record onLoginSucceed,userid=" + userId);
        // 切换用户要更新缓存
        if (currentUserId == 0 || currentUserId != userId) {
            // The draft cache is emptied before the async reload, because queryLocalVideoInfos
            // only adds entries and would otherwise merge them into the previous account's drafts.
            videoInfoMap.clear();
            queryLocalVideoInfos();
            queryScriptLocalVideoInfos();
            currentUserId = userId;
        }
    }


    /**
     * Only the script store is per user, under a directory named after the uid. Works and official
     * resources go under the fixed "0" directory. The works map is replaced with a new empty map
     * and filled asynchronously, so a map returned earlier by getVideoInfoMap() is no longer
     * updated.
     */
    private void initStoresForUser() {
        currentUserId = LoginUtil.getUid();
        scriptVideoInfoStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd" + File.separator
                + currentUserId, "ScriptLocalVideoInfos");
        videoWorkStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd" + File.separator + "0",
                "LocalVideoWorks");
        videoWorkMap = Collections.synchronizedMap(new HashMap());
        queryLocalVideoWorks();

        officialResourceStore = new DefaultFileDataParam(ShenquUtils.ROOT_DIR + File.separator + "fd" + File.separator + "0",
                "OfficialResource");
    }

    //处理上传配置
    private void handleUploadConfig(int result, int auth, Map<String, String> extendInfo) {
        // The result argument is ignored. The reason may be null when the key is absent and is
        // passed on unchanged with the auth flag.
        String reason = extendInfo.get("reason");
        if (extendInfo.containsKey("upload_size_config")) {
            // The server value is in KiB and must be a decimal integer. For example, "512" sets
            // 524288 bytes. chunkSize is static, so the new size applies to every later
            // UploadZalsaZaRequest in the process.
            UploadZalsaZaRequest.CHUNKSIZE = Integer.valueOf(extendInfo.get("upload_size_config")) * 1024;
        }
        // The current chunk size is logged whether or not the reply changed it.
        Logger.info("CameraCoreImpl", "haoyu-record UploadZalsaZaRequest.UPLOAD_CHUNK_SIZE=" + UploadZalsaZaRequest.CHUNKSIZE);
        notifyClients(ICameraClient.class, "onGetAnchorCanUseCamera", auth, reason);
    }

    /**
     * On a non-zero result, listeners still get onCheckTextLegality, with two empty maps, so any
     * code waiting for the callback always gets one when a reply arrives.
     */
    private void notifyTextLegality(int result, Map<Uint32, Boolean> isOks, Map<Uint32, String> newStrs,
                                    Map<String, String> extendInfo) {
        Logger.info("CameraCoreImpl", "haoyu-record onVideoTextCheckLegality " + "result = " + result + ",isOks=" + isOks
                + ",newStrs=" + newStrs + ",extendInfo=" + extendInfo);
        if (result == 0) {
            notifyClients(ICameraClient.class, "onCheckTextLegality", isOks, newStrs);
        } else {
            Map<Uint32, Boolean> emptyIsOks = new HashMap();
            Map<Uint32, String> emptyNewStrs = new HashMap();
            notifyClients(ICameraClient.class, "onCheckTextLegality", emptyIsOks, emptyNewStrs);
        }
    }

    /**
     * Example: for cvodids ["a","b"] and cleanMap {a:1, b:0}, only the draft with cvodid "a" is
     * deleted. The refresh notice with an empty videoId and -1 values is sent whenever the list is
     * non-empty, even if nothing was deleted. A non-zero result does nothing.
     */
    private void notifyClearLocalVideo(int result, List<String> cvodids, Map<String, Uint32> cleanMap,
                                       Map<String, String> extendInfo) {
        Logger.info("CameraCoreImpl", "haoyu-record onVideoCleanLocalVideo " + "result = " + result
                + ",cvodids=" + cvodids + ",cleanMap=" + cleanMap + ",extendInfo=" + extendInfo);
        if (result == 0) {
            for (int i = 0; i < cvodids.size(); i++) {
                Uint32 cleanStatus = cleanMap.get(cvodids.get(i));
                if (cleanStatus != null && cleanStatus.intValue() == 1) {
                    deleteVideoByCvodid(cvodids.get(i));
                }
            }
            if (cvodids.size() > 0) {
                notifyClients(ICameraClient.class, "onVideoStatusNotify", "", -1, -1);
            }
        }
    }

    /**
     * Synchronized on the instance, like the other methods that change drafts. Each listed video
     * triggers onVideoStatusNotify. A draft's state and resId are updated, and the file rewritten,
     * only when the server state differs from the cached one, so one reply can cause several
     * writes. Videos with no local draft add a null to the list sent in onVideoListStatusNotify.
     */
    private synchronized void handleVideoStatusFromNet(int result, List<Map<String, String>> videoStatus,
                                                       Map<String, String> extendInfo) {
        Logger.info("CameraCoreImpl", "haoyu-record onVideoStatusNotifyFromNet " + "result = " + result
                + ",videoStatus=" + videoStatus + ",extendInfo=" + extendInfo + ",mVideoInfoMap = " + videoInfoMap);
        if (result == 0 && !CollectionUtils.isListEmpty(videoStatus)) {
            List<VideoInfo> localVideoInfos = new ArrayList();
            for (int i = 0; i < videoStatus.size(); i++) {
                String videoId = videoStatus.get(i).get("videoid");
                long videoCVodId = StringUtils.safeParseLong(videoStatus.get(i).get("resid"));
                int status = StringUtils.safeParseInt(videoStatus.get(i).get("status"));
                VideoInfo localVideoInfo = videoInfoMap.get(videoId);
                Logger.info("CameraCoreImpl", "haoyu-record onVideoStatusNotifyFromNet "
                        + "localInfo = " + localVideoInfo + " status = " + status);
                // resId is refreshed only together with a state change. A reply that repeats the
                // cached state leaves resId untouched.
                if (localVideoInfo != null && localVideoInfo.state != status) {
                    localVideoInfo.state = status;
                    localVideoInfo.resId = videoCVodId;
                    videoInfoMap.put(videoId, localVideoInfo);
                    Logger.info("CameraCoreImpl", "haoyu-record onVideoStatusNotifyFromNet," + "mVideoInfoMap="
                            + videoInfoMap + ",localInfo" + "=" + localVideoInfo);
                    Logger.info("CameraCoreImpl", "haoyu-record onVideoStatusNotifyFromNet,saveLocalVideoInfo");
                    persistVideoInfos();
                }
                notifyClients(ICameraClient.class, "onVideoStatusNotify", videoId, videoCVodId, status);
                localVideoInfos.add(localVideoInfo);
            }
            notifyClients(ICameraClient.class, "onVideoListStatusNotify", localVideoInfos);
        }
    }

    /**
     * A publish flag of "1" removes the draft, its file and its snapshots, and then reports status
     * 99 instead of the pushed status. Otherwise only a cached draft is touched: its resId is
     * always updated, but only status 0 or 8 changes its state. Any other status is still
     * persisted and forwarded unchanged. Unknown video ids are ignored.
     */
    private void handleVideoStatusNotify(String videoId, long videoCVodId, int status, Map<String, String> extendInfo) {
        Logger.info("CameraCoreImpl", "haoyu-uploadvideo onVideoStatusNotify " + "videoId=" + videoId + "," +
                "resId=" + videoCVodId + "," + "status=" + status + ",extendInfo=" + extendInfo);
        String published = extendInfo.get("publish");
        if ("1".equals(published)) {
            Logger.info("CameraCoreImpl", "haoyu-uploadvideo onVideoStatusNotify video published, go to delete");
            deleteVideoById(videoId);
            notifyClients(ICameraClient.class, "onVideoStatusNotify", videoId, videoCVodId, 99);
        } else {
            VideoInfo localVideoInfo = videoInfoMap.get(videoId);
            if (localVideoInfo != null) {
                localVideoInfo.resId = videoCVodId;
                if (status == 0) {
                    localVideoInfo.state = 0;
                } else if (status == 8) {
                    localVideoInfo.state = 8;
                    reportError(AlertEvent.AlertEventErrorType.TRANS_CODE_FAIL, status, "receive notify transcode failed.");
                }
                videoInfoMap.put(videoId, localVideoInfo);
                Logger.info("CameraCoreImpl", "haoyu-uploadvideo onVideoStatusNotify," + "mVideoInfoMap="
                        + videoInfoMap + ",cache=" + localVideoInfo);
                Logger.info("CameraCoreImpl", "haoyu-uploadvideo onVideoStatusNotify,saveLocalVideoInfo");
                persistVideoInfos();
                notifyClients(ICameraClient.class, "onVideoStatusNotify", videoId, videoCVodId, status);
            }
        }
    }

    /**
     * Only successful replies of media type 1 are used. A null or empty list leaves the current
     * resources untouched. The map is rebuilt on a background task while holding the map's own
     * lock, so readers that lock the map see either the old set or the new one. Entries are keyed
     * by URL, so duplicate URLs keep the last one.
     */
    private void handleOfficialResource(final int result, String errorInfo, int mediaType, String cookie, int kind,
                                        int tagType, int showType, final List<CameraRecordRequest.DecrationData> charts,
                                        Map<String, String> extendInfo) {
        if (result == 0 && mediaType == 1) {
            // 处理成功
            if (charts != null && charts.size() > 0) {
                TaskExecutor.execute(new Runnable() {
                    public void run() {
                        synchronized (officialResourceMap) {
                            officialResourceMap.clear();
                            for (CameraRecordRequest.DecrationData chart : charts) {
                                OfficialResourceInfo resource = new OfficialResourceInfo();
                                resource.id = chart.id.longValue();
                                resource.ctime = chart.ctime.longValue();
                                resource.dpi = chart.dpi;
                                resource.kind = chart.kind.longValue();
                                resource.os = chart.os.intValue();
                                resource.sorting = chart.sorting.longValue();
                                resource.status = chart.status.intValue();
                                resource.tagNum = chart.tagNum;
                                resource.url = chart.url;
                                resource.iconUrl = chart.iconUrl;
                                resource.title = chart.title;
                                resource.version = chart.version;
                                try {
                                    // The local path is the last segment of URL.getFile(), which
                                    // includes any query string. A path ending in "/b.mp3" gives
                                    // "<official dir>/b.mp3".
                                    URL url = new URL(resource.url);
                                    resource.path = ShenquUtils.getOfficialResourceDir() + File.separator + new File(url.getFile()).getName();
                                } catch (MalformedURLException e) {
                                    // When the URL cannot be parsed, the name becomes the URL's
                                    // hashCode plus an extension chosen by kind. Kinds 6 to 9 (the
                                    // filter kinds in getOfficialFilters) share ".zip", and
                                    // unknown kinds get an empty path.
                                    Logger.errorWithCause("CameraCoreImpl", "haoyu-record onVideoOfficialResource error try generate random name!", e);
                                    if (resource.kind == OfficialResourceInfo.KIND_MUSIC) {
                                        resource.path = ShenquUtils.getOfficialResourceDir() + File.separator
                                                + resource.url.hashCode() + ".mp3";

                                    } else if (resource.kind == OfficialResourceInfo.KIND_GIF) {
                                        resource.path = ShenquUtils.getOfficialResourceDir() + File.separator
                                                + resource.url.hashCode() + ".gif";
                                    } else if (resource.kind == OfficialResourceInfo.KIND_IMAGE) {
                                        resource.path = ShenquUtils.getOfficialResourceDir() + File.separator
                                                + resource.url.hashCode() + ".png";
                                    } else if (resource.kind == OfficialResourceInfo.KIND_DTT) {
                                        resource.path = ShenquUtils.getOfficialResourceDir() + File.separator
                                                + resource.url.hashCode() + ".dtt";
                                    } else if (resource.kind == 6L
                                            || resource.kind == 7L
                                            || resource.kind == 8L
                                            || resource.kind == 9L) {
                                        resource.path = ShenquUtils.getOfficialResourceDir() + File.separator
                                                + resource.url.hashCode() + ".zip";
                                    } else {
                                        resource.path = "";
                                    }
                                }
                                // isDownload reflects only whether a file already sits at the
                                // derived path when the reply is processed. It is not updated
                                // later by this class.
                                resource.isDownload = FileUtils2.isFileExist(resource.path);
                                officialResourceMap.put(resource.url, resource);
                            }
                            // Called while still holding the map lock, so the saved snapshot is
                            // exactly the set just built.
                            saveOfficialResource();
                        }
                    }
                }, 0L);
            }
        } else {
            Logger.error("CameraCoreImpl", "haoyu-record onVideoOfficialResource errorInfo=" + errorInfo);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void getAppVideoPath() {

    }

    @Override
    public Map<String, VideoInfo> getVideoInfoMap() {
        return this.videoWorkMap;
    }

    @Override
    public void addVideoInfo(VideoInfo videoInfo) {
        // Entries are kept only when their file exists. The work is a copy with cvodid cleared: the
        // caller's VideoInfo may still be uploading and needs its cvodid for the publish message.
        if (videoInfo == null || StringUtils.isEmpty(videoInfo.url)
                || !FileUtils2.isFileExist(videoInfo.url)) {
            return;
        }
        Logger.info("CameraCoreImpl", "haoyu-record saveLocalVideoWork videoInfo=" + videoInfo);
        // The entry is keyed by videoId, so adding a work with an existing id replaces the earlier
        // one in memory and on disk.
        videoInfo = JsonParser.fromJson(JsonParser.toJson(videoInfo), VideoInfo.class);
        videoInfo.cvodid = "";
        videoWorkMap.put(videoInfo.videoId, videoInfo);
        saveLocalVideoWorks();
    }

    /**
     * Snapshots the values into a list, serialises it with the platform default charset, and
     * submits an async write. Failures are only logged, so an unsaved change can be lost without
     * any sign.
     */
    public void saveOfficialResource() {
        try {
            List<OfficialResourceInfo> values = new ArrayList<>();
            values.addAll(officialResourceMap.values());
            FileRequest fileRequest = new FilePutRequest(getContext(), officialResourceStore, JsonParser
                    .toJson(values).getBytes());
            fileRequest.setResponseListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult putResult) {
                    onPutOfficialResource(putResult);
                }

                public void onPutOfficialResource(FilePutResult data) {
                    Logger.info("CameraCoreImpl", "haoyu-record saveOfficialResource File data put %s", data);
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {

                @Override
                public void onErrorResponse(FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-record saveOfficialResource File data put error." + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record saveOfficialResource exception=" + e);
        }
    }

    @Override
    public List<OfficialResourceInfo> getOfficialResources() {
        List<OfficialResourceInfo> resources = new ArrayList<>();
        for (OfficialResourceInfo resource : officialResourceMap.values()) {
            if (resource.kind == 1L) {
                resources.add(resource);
            }
        }
        Collections.sort(resources);
        return resources;
    }

    @Override
    public List<OfficialResourceInfo> getOfficialFilters() {
        List<OfficialResourceInfo> resources = new ArrayList<>();
        for (OfficialResourceInfo resource : officialResourceMap.values()) {
            if (resource.kind == 6L ||
                    resource.kind == 7L ||
                    resource.kind == 8L ||
                    resource.kind == 9L) {
                resources.add(resource);
            }
        }
        Collections.sort(resources);
        return resources;
    }

    @Override
    public List<OfficialResourceInfo> getOfficialStickers() {
        List<OfficialResourceInfo> resources = new ArrayList<>();
        for (OfficialResourceInfo resource : officialResourceMap.values()) {
            if (resource.kind == 4L) {
                resources.add(resource);
            }
        }
        Collections.sort(resources);
        return resources;
    }

    /**
     * Reads the works file asynchronously and parses it on a background task. An entry is kept
     * only while its file still exists and probes to a duration of at least 5.0. For example, a
     * 4.9 second clip is dropped from memory, and the file loses it the next time the works are
     * saved. Entries are merged into the current map without clearing it.
     */
    private void queryLocalVideoWorks() {
        try {
            FileRequest fileRequest = new FileGetRequest(getContext(), videoWorkStore);
            fileRequest.setResponseListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] bytes) {
                    onQueryLocalVideoWorks(bytes);
                }

                public void onQueryLocalVideoWorks(byte[] data) {
                    // Decoded with the platform default charset, which matches the getBytes() call
                    // used when the file was written.
                    final String content = new String(data);
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug("CameraCoreImpl", "haoyu-record queryLocalVideoWorks File data get %s", content);
                    }
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<VideoInfo> videoInfos = JsonParser.parseJsonList(content,
                                        VideoInfo.class);
                                if (videoInfos != null && videoInfos.size() > 0) {
                                    for (int i = 0; i < videoInfos.size(); i++) {
                                        VideoInfo localVideoInfo = videoInfos.get(i);
                                        if (!FileUtils2.isFileExist(localVideoInfo.url)) {
                                            continue;
                                        }
                                        IMediaInfo info = ICoreManagerBase.getCore(IShenquVideoCore.class)
                                                .getMediaInfo(localVideoInfo.url);
                                        if (info != null && info.getDuration() >= 5.0) {
                                            videoWorkMap.put(localVideoInfo.videoId, localVideoInfo);
                                            Logger.info("CameraCoreImpl", "mVideoWorkMap=" + videoWorkMap);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("CameraCoreImpl", "haoyu-record queryLocalVideoWorks FileGetRequest"
                                        + " JsonParser.parseJsonList Exception e=" + e);
                            }
                        }
                    }, 0L);
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(
                        FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-record queryLocalVideoWorks File data get error=" + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record queryLocalVideoWorks FileGetRequest-Exception e=" + e);
        }
    }

    /**
     * Writes every saved work, including entries restored from disk, as one JSON array in place of
     * the file's previous content.
     */
    public void saveLocalVideoWorks() {
        try {
            List<VideoInfo> values = new ArrayList<>();
            values.addAll(videoWorkMap.values());
            FileRequest fileRequest = new FilePutRequest(getContext(), videoWorkStore, JsonParser.toJson(values).getBytes());
            fileRequest.setResponseListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult putResult) {
                    onPutLocalVideoWorks(putResult);
                }

                public void onPutLocalVideoWorks(FilePutResult data) {
                    Logger.info("CameraCoreImpl", "haoyu-record saveLocalVideoWorkds File data put %s", data);
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(
                        FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-record saveLocalVideoWorkds File data put error." + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record saveLocalVideoWorkds exception=" + e);
        }
    }

    /**
     * Loads the shared draft file and applies rules for reopening: errorCode 232 and its message
     * are cleared; state 16 becomes 12, is marked not retryable and gets dialogType 0 for
     * resourceType "1" or 1 otherwise; states 10 and 11 become 12. State-16 entries are kept even
     * if their file is gone. The others need an existing file and a duration of at least 5.0,
     * unless they are script or game-PK materials.
     */
    private void queryLocalVideoInfos() {
        try {
            FileRequest fileRequest = new FileGetRequest(getContext(), new DefaultFileDataParam(videoInfoStore.getDataDir(), videoInfoStore.getDataName()));
            Logger.info("CameraCoreImpl", "haoyu-record queryLocalVideoInfos,config,key=" + videoInfoStore.getDataDir() + ",value=" + videoInfoStore.getDataName());
            fileRequest.setResponseListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] bytes) {
                    onQueryLocalVideoInfos(bytes);
                }

                public void onQueryLocalVideoInfos(byte[] data) {
                    final String content = new String(data);
                    Logger.info("CameraCoreImpl", "haoyu-record queryLocalVideoInfos File data get %s", content);
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<VideoInfo> videoInfos = JsonParser
                                        .parseJsonList(content, VideoInfo.class);
                                if (videoInfos != null && videoInfos.size() > 0) {
                                    for (int i = 0; i < videoInfos.size(); i++) {
                                        VideoInfo localVideoInfo = videoInfos.get(i);
                                        if (localVideoInfo.errorCode == 232) {
                                            localVideoInfo.errorCode = 0;
                                            localVideoInfo.msg = "";
                                        }
                                        if (localVideoInfo.state == 16) {
                                            localVideoInfo.dialogType = localVideoInfo.resourceType.equals("1") ?
                                                    0 : 1;
                                            // Example: a draft saved in state 16 after a 3 second
                                            // recording is restored as state 12 with retryAble
                                            // false, even though its duration would fail the 5.0
                                            // check in the other branch.
                                            localVideoInfo.state = 12;
                                            localVideoInfo.retryAble = false;
                                            videoInfoMap.put(localVideoInfo.videoId, localVideoInfo);
                                        } else {
                                            localVideoInfo.state = (localVideoInfo.state == 10 || localVideoInfo.state == 11) ? 12
                                                    : localVideoInfo.state;
                                            if (!FileUtils2.isFileExist(localVideoInfo.url)) {
                                                Logger.info("CameraCoreImpl", "haoyu-record queryLocalVideoInfos File not Existed info = " + localVideoInfo);
                                                continue;
                                            }
                                            IMediaInfo info = ICoreManagerBase.getCore(IShenquVideoCore.class)
                                                    .getMediaInfo(localVideoInfo.url);
                                            if (info != null && (info.getDuration() >= 5.0 || localVideoInfo.mIsScriptMaterials || localVideoInfo.isGamePkVideoMaterials)) {
                                                videoInfoMap.put(localVideoInfo.videoId, localVideoInfo);
                                                Logger.info("CameraCoreImpl", "putVideoInfo,mVideoInfoMap=" + videoInfoMap + ",info=" + localVideoInfo);
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // The try wraps the whole loop, so an exception stops the walk.
                                // Entries already put into the map stay there.
                                Logger.error("CameraCoreImpl", "haoyu-record getLocalVideoInfos FileGetRequest"
                                        + " JsonParser.parseJsonList Exception e=" + e);
                            }
                        }
                    }, 0L);
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(
                        FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-record getLocalVideoInfos File data get error=" + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record getLocalVideoInfos FileGetRequest-Exception e=" + e);
        }
    }

    /**
     * Replaces scriptVideoMap with the parsed map on the response callback itself, not on a
     * background task. Any queues saved in memory by saveDraftVideos before the reply arrives are
     * discarded.
     */
    private void queryScriptLocalVideoInfos() {
        try {
            FileRequest fileRequest = new FileGetRequest(getContext(), scriptVideoInfoStore);
            Logger.info("CameraCoreImpl", "haoyu-record queryScriptLocalVideoInfos,config,key=" + scriptVideoInfoStore.getDataDir() + ",value=" + scriptVideoInfoStore.getDataName());
            fileRequest.setResponseListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] bytes) {
                    onQueryScriptLocalVideoInfos(bytes);
                }

                public void onQueryScriptLocalVideoInfos(byte[] data) {
                    final String content = new String(data);
                    Logger.info("CameraCoreImpl", "haoyu-record queryScriptLocalVideoInfos File data get %s", content);
                    try {
                        scriptVideoMap = new Gson().fromJson(content, new TypeToken<Map<String, List<VideoInfo>>>() {
                        }.getType());
                        Logger.info("CameraCoreImpl", "haoyu-record queryScriptLocalVideoInfos mScriptVideoMap = " + scriptVideoMap);
                    } catch (Exception e) {
                        Logger.error("CameraCoreImpl", "haoyu-record queryScriptLocalVideoInfos FileGetRequest JsonParser.parseJsonList Exception e=" + e);
                    }
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-record queryScriptLocalVideoInfos File data get error=" + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record queryScriptLocalVideoInfos FileGetRequest-Exception e=" + e);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public synchronized void saveScriptLocalVideoInfo() {
        try {
            FileRequest fileRequest = new FilePutRequest(getContext(), scriptVideoInfoStore, JsonParser.toJson(scriptVideoMap).getBytes());
            Logger.info("CameraCoreImpl", "haoyu-uploadvideo saveScriptLocalVideoInfo,config,key=" + scriptVideoInfoStore.getDataDir() + ",value=" + scriptVideoInfoStore.getDataName());
            fileRequest.setResponseListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult putResult) {
                    onPutScriptLocalVideoInfo(putResult);
                }

                public void onPutScriptLocalVideoInfo(FilePutResult data) {
                    Logger.info("CameraCoreImpl", "haoyu-uploadvideo saveScriptLocalVideoInfo File data put %s", data);
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-uploadvideo saveScriptLocalVideoInfo File data put error." + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-uploadvideo saveScriptLocalVideoInfo exception=" + e);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public synchronized void notifyVideoInfo(VideoInfo videoInfo) {
        List<VideoInfo> scriptVideoInfoList = scriptVideoMap.get(videoInfo.scriptTimestamp);
        if (BlankUtil.isEmpty(scriptVideoInfoList)) {
            uploadScriptInfo(videoInfo.scriptTimestamp);
        } else {
            Iterator<VideoInfo> iterator = scriptVideoInfoList.iterator();
            while (iterator.hasNext()) {
                VideoInfo queuedInfo = iterator.next();
                Logger.info("CameraCoreImpl", "haoyu-uploadvideo notifyVideoInfo info.videoId = " + queuedInfo.videoId + " ,videoInfo = " + videoInfo);
                if (videoInfo.videoId.equals(queuedInfo.videoId)) {
                    iterator.remove();
                    break;
                }
            }
            Logger.info("CameraCoreImpl", "haoyu-uploadvideo notifyVideoInfo scriptVideoInfoList = " + scriptVideoInfoList);
            iterator = scriptVideoInfoList.iterator();
            if (iterator.hasNext()) {
                // The next video stays in the queue while it uploads. It is removed only by its
                // own later call here.
                uploadVideo(iterator.next(), null);
            }
            saveScriptLocalVideoInfo();

            if (BlankUtil.isEmpty(scriptVideoInfoList)) {
                uploadScriptInfo(videoInfo.scriptTimestamp);
            }
        }
    }


    /**
     * Finds the script's container entry, which has the same timestamp and a non-null extendInfo.
     * It copies each material draft's upload result into the scene with the same sceneId, then
     * uploads the container with a share action. If no entry matches, the loop leaves scriptInfo
     * on the last entry visited, which is why the condition is checked again below.
     */
    public void uploadScriptInfo(String scriptTimestamp) {
        Logger.info("CameraCoreImpl", "haoyu-uploadvideo uploadScriptInfo scriptTimestamp = "
                + scriptTimestamp+" ,mVideoInfoMap = " + videoInfoMap);
        if (videoInfoMap.size() <= 0) {
            return;
        }

        VideoInfo scriptInfo = null;
        for (Map.Entry<String, VideoInfo> entry : videoInfoMap.entrySet()) {
            scriptInfo = entry.getValue();
            if (scriptTimestamp.equals(scriptInfo.scriptTimestamp)
                    && scriptInfo.extendInfo != null){
                break;
            }
        }

        if (scriptInfo != null && scriptTimestamp.equals(scriptInfo.scriptTimestamp)
                && scriptInfo.extendInfo != null) {
            for (Map.Entry<String, VideoInfo> entry : videoInfoMap.entrySet()) {
                VideoInfo materialsInfo = entry.getValue();
                if (materialsInfo.mIsScriptMaterials
                        && scriptInfo.scriptTimestamp.equals(materialsInfo.scriptTimestamp)
                        && !BlankUtil.isNull(scriptInfo.extendInfo)){
                    // Every material is compared with every scene, so a material updates all
                    // scenes that share its sceneId, and scenes without a material keep their
                    // earlier values.
                    for (ScriptUploadMaterials materials : scriptInfo.extendInfo.materials){
                        if(materialsInfo.sceneId == materials.sceneId){
                            materials.videoUrl = materialsInfo.resurl;
                            materials.coverUrl = materialsInfo.snapshotaddr;
                            materials.videoInfo.Bitrate = String.valueOf(materialsInfo.Bitrate);
                            materials.videoInfo.cvodid = materialsInfo.cvodid;
                            materials.videoInfo.resUrl = materialsInfo.resurl;
                            materials.videoInfo.snapshotaddr = materialsInfo.snapshotaddr ;
                            materials.videoInfo.dpi = materialsInfo.dpi;
                            materials.videoInfo.duration = String.valueOf(materialsInfo.duration);
                            materials.videoInfo.size = String.valueOf(materialsInfo.size);
                            materials.videoInfo.finalsign = materialsInfo.finalsign;
                            materials.videoInfo.orisign = materialsInfo.orisign;
                            materials.videoInfo.uploadInfo = materialsInfo.uploadInfo.toString();
                        }
                    }
                }
            }
            Logger.info("CameraCoreImpl", "haoyu-uploadvideo uploadScriptInfo scriptInfo = " + scriptInfo);
                uploadVideo(scriptInfo, VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getAppContext(), scriptInfo));
        }

    }

    /**
     * Writes every cached draft, from all users, to the shared store on each call. The write is
     * async and failures are only logged, so the file may lag behind memory.
     */
    private synchronized void persistVideoInfos() {
        try {
            List<VideoInfo> values = new ArrayList<>();
            values.addAll(videoInfoMap.values());
            FileRequest fileRequest = new FilePutRequest(getContext(), new DefaultFileDataParam(videoInfoStore.getDataDir(),
                    videoInfoStore.getDataName()), JsonParser.toJson(values).getBytes());
            Logger.info("CameraCoreImpl", "haoyu-record saveLocalVideoInfo,config,key="
                    + videoInfoStore.getDataDir() + ",value=" + videoInfoStore.getDataName());
            fileRequest.setResponseListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult putResult) {
                    onPutLocalVideoInfos(putResult);
                }

                public void onPutLocalVideoInfos(FilePutResult data) {
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(
                        FileRequestException e) {
                    Logger.error("CameraCoreImpl", "haoyu-record saveLocalVideoInfo File data put error." + e);
                }
            });
            FileRequestManager.getInstance().submit(fileRequest);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record saveLocalVideoInfo exception=" + e);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public synchronized void saveLocalVideoInfo(VideoInfo videoInfo) {
        Logger.info("CameraCoreImpl", "haoyu-record saveLocalVideoInfo,mVideoInfoMap="
                + videoInfoMap + ",info=" + videoInfo);
        if (videoInfo == null || StringUtils.isEmpty(videoInfo.url)
                || !FileUtils2.isFileExist(videoInfo.url)) {
            return;
        }
        if (videoInfo != null) {
            videoInfoMap.put(videoInfo.videoId, videoInfo);
            persistVideoInfos();
        }
    }

    @Override
    public Map<String, VideoInfo> getVideoInfoMap(boolean isQuery) {
        Logger.info("CameraCoreImpl", "haoyu-record getLocalVideoInfos,isQuery=" + isQuery + " mVideoInfoMap=" + videoInfoMap);
        Map<String, VideoInfo> videoInfoMap = new HashMap<>();
        if (this.videoInfoMap == null || this.videoInfoMap.size() <= 0) {
            return videoInfoMap;
        }
        Set<String> keys = this.videoInfoMap.keySet();
        if (isQuery) {
            List<String> videoIds = new ArrayList<>();
            List<String> cvodids = new ArrayList<>();
            for (String key : keys) {
                videoIds.add(key);
                VideoInfo localVideoInfo = this.videoInfoMap.get(key);
                // Only owned, non-script, non-"5" drafts that already have a server cvodid are
                // queried. Drafts that were never uploaded have an empty cvodid and are left out.
                if (localVideoInfo != null && localVideoInfo.ownerId == SmallVideoHelper.getCurrentUserId() && !localVideoInfo.mIsScriptMaterials && !localVideoInfo.resourceType.equals("5") && !StringUtils.isEmpty(localVideoInfo.cvodid)) {
                    cvodids.add(localVideoInfo.cvodid);
                }
                if (localVideoInfo != null && !localVideoInfo.mIsScriptMaterials && !localVideoInfo.resourceType.equals("5") && localVideoInfo.state != 9 && localVideoInfo.ownerId == SmallVideoHelper.getCurrentUserId()) {
                    videoInfoMap.put(key, localVideoInfo);
                }
                if (localVideoInfo != null && localVideoInfo.ownerId == SmallVideoHelper.getCurrentUserId() && (localVideoInfo.resourceType.equals("5"))) {
                    VideoInfo video = ICoreManagerBase.getCore(BasketballModel.class).getVideo(localVideoInfo.pkVideoId);
                    if (video != null) {
                        if(localVideoInfo.state == 12 || localVideoInfo.state == 14
                                || localVideoInfo.state == 10 || localVideoInfo.state == 11){
                            video.state = localVideoInfo.state;
                        }
                        videoInfoMap.put(video.videoId, video);
                    }else if(!localVideoInfo.isGamePkVideoMaterials){
                        videoInfoMap.put(localVideoInfo.videoId, localVideoInfo);
                    }
                }
            }
            Logger.info("CameraCoreImpl", "haoyu-record getLocalVideoInfos videoIds=" + videoIds + ",cvodids=" + cvodids);
            // The same cvodid list goes to both requests. Their replies arrive in
            // handleVideoStatusFromNet and notifyClearLocalVideo, which update or delete the
            // drafts later.
            requestCameraVideoStatus(cvodids, 1);
            requestDeleteVideoIds(cvodids);
        } else {
            for (String key : keys) {
                VideoInfo localVideoInfo = this.videoInfoMap.get(key);
                if (localVideoInfo != null && localVideoInfo.ownerId == SmallVideoHelper.getCurrentUserId() && !localVideoInfo.resourceType.equals("5") && !localVideoInfo.mIsScriptMaterials) {
                    videoInfoMap.put(key, localVideoInfo);
                }
                if (localVideoInfo != null && localVideoInfo.ownerId == SmallVideoHelper.getCurrentUserId()
                        && (localVideoInfo.resourceType.equals("5"))) {
                    VideoInfo video = ICoreManagerBase.getCore(BasketballModel.class).getVideo(localVideoInfo.pkVideoId);
                    if (video != null) {
                        if(localVideoInfo.state == 12 || localVideoInfo.state == 14
                                || localVideoInfo.state == 10 || localVideoInfo.state == 11){
                            video.state = localVideoInfo.state;
                        }
                        videoInfoMap.put(video.videoId, video);
                    }else if(!localVideoInfo.isGamePkVideoMaterials){
                        videoInfoMap.put(localVideoInfo.videoId, localVideoInfo);
                    }
                }
            }
        }
        return videoInfoMap;
    }

    @Override
    public void setVideoSortIndex(VideoInfo videoInfo , int index) {
        Set<String> keys = this.videoInfoMap.keySet();
        for (String key : keys) {
            VideoInfo localVideoInfo = this.videoInfoMap.get(key);
            if (videoInfo.scriptTimestamp.equals(localVideoInfo.scriptTimestamp) && localVideoInfo.extendInfo != null){
                localVideoInfo.state = index;
                break;
            }
        }

    }

    @Override
    public void deleteVideo(VideoInfo videoInfo) {
        if(videoInfo.extendInfo != null){
            List<VideoInfo> scriptVideoInfoList = scriptVideoMap.get(videoInfo.scriptTimestamp);
            if(!BlankUtil.isEmpty(scriptVideoInfoList)){
                VideoInfo scriptVideoInfo = scriptVideoInfoList.get(0);
                ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(scriptVideoInfo,
                        VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getAppContext(), null));
                return;
            }
        }
        ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo,
                VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getAppContext(), videoInfo));
    }


    @Override
    public void updateStateMessages(Map<Integer, String> stateMessages) {
        if (!CollectionUtils.isMapEmpty(stateMessages)) {
            Map<Uint32, String> udpatedStateMseeages = new HashMap<>();
            Set<Integer> types = stateMessages.keySet();
            for (Integer type : types) {
                udpatedStateMseeages.put(new Uint32(type.intValue()), stateMessages.get(type));
            }
            CameraRecordRequest.PVideoDanmuCheckReq req = new CameraRecordRequest.PVideoDanmuCheckReq();
            req.danmus = udpatedStateMseeages;
            sendEntRequest(req);
        }
    }

    @Override
    public void reportRecordProgress(int pageSize, int page, long kind) {
        if (CollectionUtils.isMapEmpty(officialResourceMap)) {
            String version = VersionUtil.getLocalVer(AppConfig.getInstance().getAppContext())
                    .getVersionName();
            Logger.info("CameraCoreImpl", "haoyu-record requestVideoOfficialResource pageSize="
                    + pageSize + ",page=" + page + ",kind=" + kind + ",version=" + version);
            CameraRecordRequest.PVideoVideoBgMusicReq req = new CameraRecordRequest.PVideoVideoBgMusicReq();
            req.extendInfo.put("mediaType", "1");
            req.version = version;
            req.extendInfo.put("kind", String.valueOf(kind));
            req.pageSize = new Uint32(pageSize);
            req.page = new Uint32(page);
            sendEntRequest(req);
        }
    }

    /**
     * The IDs are server cvodids, not local videoIds. The reply is handled by
     * notifyClearLocalVideo.
     */
    public void requestDeleteVideoIds(List<String> videoIds) {
        if (!CollectionUtils.isListEmpty(videoIds)) {
            CameraRecordRequest.PVideoCleanLocalVideoReq req = new CameraRecordRequest.PVideoCleanLocalVideoReq();
            req.cvodids.addAll(videoIds);
            sendEntRequest(req);
        }
    }

    /**
     * The type is sent as a string under key_state_query_type. A null or empty list sends nothing
     * and only logs.
     */
    public void requestCameraVideoStatus(List<String> videoIds, int type) {
        if (videoIds == null || videoIds.size() <= 0) {
            Logger.info("CameraCoreImpl", "haoyu-record requestCameraVideoStatus videoList is null or 0  type= " + type);
            return;
        }
        CameraRecordRequest.PTinyVideoStatusQueryReq req = new CameraRecordRequest.PTinyVideoStatusQueryReq();
        req.videoIdMap.addAll(videoIds);
        req.extendInfo.put("key_state_query_type", String.valueOf(type));
        sendEntRequest(req);
    }

    @Override
    public void requestDeleteVideo(long resid) {
        Logger.info("CameraCoreImpl", "haoyu-record doPTinyVideoDeleteReq resid=%d", resid);
        CameraRecordRequest.PTinyVideoDeleteReq req = new CameraRecordRequest.PTinyVideoDeleteReq();
        req.resid = Uint64.toUInt(resid);
        sendEntRequest(req);
    }

    @Override
    public void setUploadEnabled(boolean uploadEnabled) {
        recordEnabled = uploadEnabled;
    }

    /**
     * Deletes each child of the temp directory but keeps the directory itself. It runs on a
     * background task, so it may still be running while new temp files are written.
     */
    private void clearTempDirectory() {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                File tempDir = new File(ShenquUtils.getTempDir());
                if (tempDir.isDirectory()) {
                    File[] files = tempDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            FileUtils2.deleteDir(file.getAbsolutePath());
                        }
                    }
                }
            }
        }, 0L);
    }

    /**
     * Only the first draft with the given cvodid is deleted, and an empty cvodid is ignored.
     */
    private synchronized void deleteVideoByCvodid(String cvodid) {
        if (!StringUtils.isEmpty(cvodid)) {
            Set<String> keys = videoInfoMap.keySet();
            for (String key : keys) {
                VideoInfo localVideoInfo = videoInfoMap.get(key);
                if (localVideoInfo != null
                        && cvodid.equals(localVideoInfo.cvodid)) {
                    deleteLocalVideo(localVideoInfo);
                    // Returning straight after the delete matters: deleteLocalVideo removes the
                    // entry from the map being walked, and going on with the loop would use the
                    // changed key set.
                    return;
                }
            }
        }
    }

    @Override
    public synchronized boolean deleteVideoById(String videoId) {
        VideoInfo videoInfo = videoInfoMap.get(videoId);
        // A saved local work (VideoWorkActivity) lives in the works map: its file and entry go.
        if (videoInfo == null && videoWorkMap.containsKey(videoId)) {
            FileUtils2.deleteFile(videoWorkMap.remove(videoId).url);
            saveLocalVideoWorks();
            return true;
        }
        if(videoInfo != null && videoInfo.extendInfo != null){
            deleteScriptVideos(videoInfo.scriptTimestamp);
            return true;
        }
        return deleteLocalVideo(videoInfo);
    }

    /**
     * Removes the container and every material entry that shares the timestamp. It uses the
     * iterator's remove so entries can be dropped during the walk. An empty map does nothing.
     */
    public void deleteScriptVideos(String scriptTimestamp) {
        if (videoInfoMap.size() > 0) {
            Iterator<Map.Entry<String, VideoInfo>> it = videoInfoMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, VideoInfo> entry = it.next();
                VideoInfo materials = entry.getValue();
                if (scriptTimestamp.equals(materials.scriptTimestamp) && (materials.mIsScriptMaterials || materials.extendInfo != null)) {
                    deleteScriptVideoInfo(entry.getValue());
                    it.remove();
                }
            }
        }
    }

    /**
     * Deletes the file only when the draft is flagged shouldDelete, and it clears the script's
     * snapshot files by timestamp. It does not remove the map entry; deleteScriptVideos does that
     * after the call returns.
     */
    private boolean deleteScriptVideoInfo(VideoInfo videoInfo) {
        try {
            if (videoInfo == null) {
                return true;
            }
            File tempFile = new File(videoInfo.url);
            boolean fileExisted = tempFile.exists();
            if (fileExisted && videoInfo.shouldDelete) {
                tempFile.delete();
            }
            ShenquClientUtils.deleteScriptFiles(ShenquClientUtils.getScriptSnapshotDir(), videoInfo.scriptTimestamp);
            int state = videoInfo.state;
            Logger.info("CameraCoreImpl", "haoyu-record deleteScriptVideoInfo,mVideoInfoMap=" + videoInfoMap);
            persistVideoInfos();
            Logger.info("CameraCoreImpl", "haoyu-record deleteScriptVideoInfo, videoId=" + videoInfo.videoId +
                    ",fileExist=" + fileExisted + ",filestate=" + state + ",info=" + videoInfo);
            return true;
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record deleteScriptVideoInfo exception=" + e);
            return false;
        }
    }

    /**
     * Deletes the file (unless it is kept as a work), the snapshots and the map entry, then
     * persists. A null draft counts as success, and any exception is logged and returns false.
     */
    private boolean deleteLocalVideo(VideoInfo videoInfo) {
        try {
            if (videoInfo == null) {
                return true;
            }
            File tempFile = new File(videoInfo.url);
            boolean fileExisted = tempFile.exists();
            // A released take kept as a local work (addVideoInfo) keeps its file.
            if (fileExisted && !videoWorkMap.containsKey(videoInfo.videoId)) {
                tempFile.delete();
            }
            videoInfo.deleteVideoSnapshot();
            int state = videoInfo.state;
            Logger.info("CameraCoreImpl", "haoyu-record deleteVideoInfo,mVideoInfoMap=" + videoInfoMap);
            VideoInfo removeItem = videoInfoMap.remove(videoInfo.videoId);
            Logger.info("CameraCoreImpl", "haoyu-record deleteVideoInfo,removeItem=" + removeItem);
            Logger.info("CameraCoreImpl", "haoyu-record deleteVideoInfo,saveLocalVideoInfo");
            persistVideoInfos();
            Logger.info("CameraCoreImpl", "haoyu-record deleteLocalVideo, videoId=" + videoInfo.videoId +
                    ",fileExist=" + fileExisted + ",filestate=" + state + ",info=" + videoInfo);
            return true;
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record deleteLocalVideo exception=" + e);
            return false;
        }
    }

    @Override
    public void exportVideo(final VideoInfo videoInfo, final int defaultImage, final IShenquVideoCore.VideoOperationCallback callback) {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                if (BlankUtil.isBlank(videoInfo.screenShot)) {
                    String recordSnapDir;
                    if ("3".equals(videoInfo.resourceType)) {
                        // 剧本截屏存放在文件夹
                        recordSnapDir = ShenquClientUtils.getScriptSnapshotDir();
                    } else {
                        recordSnapDir = VideoInfo.getShenquRecordSnapshotDir();
                    }
                    String thumbPath = null;
                    if (new File(recordSnapDir).isDirectory()) {
                        List<String> path = ShenquCommonUtils.getFilePaths(recordSnapDir, true);
                        if (path != null && path.size() > 0) {
                            // Resource types "4" and "5" use the last snapshot in the returned
                            // list. Other types use the first.
                            if ("4".equals(videoInfo.resourceType) || "5".equals(videoInfo.resourceType)) {
                                thumbPath = path.get(path.size() - 1);
                            } else {
                                thumbPath = path.get(0);
                            }
                        } else {
                            Logger.info("CameraCoreImpl", "haoyu-record genearteScreenShotAndVideoInfo " +
                                    "filePaths error: " + (path == null ? "null" : path.size()));
                        }
                    }

                    String screenShotPath;
                    if (thumbPath != null && !StringUtils.isEmpty(thumbPath)) {
                        String name = new File(thumbPath).getName();
                        long ts = System.currentTimeMillis();
                        // The copy gets a millisecond timestamp in its name, so repeated exports
                        // never overwrite an earlier cover.
                        String nameFormat = "tiny_cover_" + ts + "_" + name;
                        screenShotPath = snapshotDir.getAbsolutePath() + File.separator + nameFormat;
                        BitmapUtils.copyFile(thumbPath, screenShotPath);
                    } else {
                        // Without a snapshot, a thumbnail is made from the video itself.
                        // defaultImage is the drawable used if no frame can be decoded, and the
                        // path may be null if that also fails.
                        screenShotPath = createVideoScreenShotSDK(videoInfo.url, defaultImage);
                    }
                    Logger.info("CameraCoreImpl", "haoyu-record genearteScreenShotAndVideoInfo path=" + recordSnapDir +
                            " screenshotPath=" + screenShotPath);
                    videoInfo.screenShot = screenShotPath;
                }

                IMediaInfo info = getMediaInfo(videoInfo.url);
                Logger.info("CameraCoreImpl", "haoyu-record genearteScreenShotAndVideoInfo GetMediaInfo info="
                        + info + ", mVideoInfo=" + videoInfo + ", screenShot:" + videoInfo.screenShot);
                if (info != null) {
                    videoInfo.duration = (int) info.getDuration();
                    videoInfo.Bitrate = (int) info.getBitRate();
                    videoInfo.size = info.getSize();
                    // A rotated stream swaps the axes. Example: a 720x1280 stream with rotation 90
                    // gives dpi "1280*720", while without rotation it gives "720*1280".
                    if (info.getRotate() > 0) {
                        Logger.info("CameraCoreImpl", "haoyu-record info.getV_rotate() > 0 " +
                                "info.getHeight(): " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                    } else {
                        Logger.info("CameraCoreImpl", "haoyu-record info.getHeight(): " + info.getHeight() +
                                " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                    }
                    try {
                        videoInfo.imageSha1 = SHA1Utils.getFileSHAString(videoInfo.screenShot);
                    } catch (Exception e) {
                        Logger.error("CameraCoreImpl", "haoyu-record strategy getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
                    }
                    if (!StringUtils.isEmpty(info.getFormatName())) {
                        // The probe's format name can list several aliases separated by commas.
                        // Example: "mov,mp4,m4a,3gp,3g2,mj2" contains "mp4", so it gives
                        // video/mp4. A list with none of the three known names also falls back to
                        // video/mp4, and an empty name leaves contentType unchanged.
                        String[] formatNames = info.getFormatName().split(",");
                        if (formatNames.length > 0) {
                            Set<String> formatSet = new HashSet<>(Arrays.asList(formatNames));
                            if (formatSet.contains("mp4")) {
                                videoInfo.contentType = "video/mp4";
                            } else if (formatSet.contains("avi")) {
                                videoInfo.contentType = "video/avi";
                            } else if (formatSet.contains("rmvb")) {
                                videoInfo.contentType = "application/vnd.rn-realmedia-vbr";
                            } else {
                                videoInfo.contentType = "video/mp4";
                            }
                        }
                    }

                    if (StringUtils.isEmpty(videoInfo.screenShot)
                            || !VideoInfo.checkDPI(videoInfo.dpi)
                            || info.getSize() <= 0
                            || !FileUtils2.isFileExist(videoInfo.screenShot)
                    ) {
                        if (callback != null)
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        return;
                    }
                }
                notifyClients(ICameraClient.class, "onVideoScreenShot", videoInfo.url, videoInfo.screenShot);
                if (callback != null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });

            }
        }, 0L);

    }

    /**
     * Fills one scene's upload info from a probe of its concatenated video. The video's file name
     * becomes the videoId, and the scene's cover is used as the screenshot. A null probe leaves
     * the scene unchanged.
     */
    public void generateScriptVideoInfo(ScenesInfo info) {
        IMediaInfo mediaInfo = getMediaInfo(info.videoUrl);
        Logger.info("CameraCoreImpl", "haoyu-record genearteScriptVideoInfo info = " + mediaInfo
                + " ,videoUrl =  " + info.videoUrl);
        if (mediaInfo != null) {
            info.scenesUploadInfo.url = info.videoUrl;
            info.scenesUploadInfo.videoId = new File(info.videoUrl).getName();
            info.scenesUploadInfo.screenShot = info.coverUrl;
            info.scenesUploadInfo.duration = (int) mediaInfo.getDuration();
            info.scenesUploadInfo.Bitrate = (int) mediaInfo.getBitRate();
            info.scenesUploadInfo.size = mediaInfo.getSize();
            if (mediaInfo.getRotate() > 0) {
                info.scenesUploadInfo.dpi = mediaInfo.getHeight() + "*" + mediaInfo.getWidth();
            } else {
                info.scenesUploadInfo.dpi = mediaInfo.getWidth() + "*" + mediaInfo.getHeight();
            }
            try {
                // The three hashes share one try, so a failure on one skips the hashes after it.
                info.scenesUploadInfo.finalsign = MD5Utils.getFileMd5(info.videoUrl);
                info.scenesUploadInfo.sha1 = SHA1Utils.getFileSHAString(info.videoUrl);
                info.scenesUploadInfo.imageSha1 = SHA1Utils.getFileSHAString(info.coverUrl);
            } catch (Exception e) {
                Logger.error("CameraCoreImpl", "haoyu-record strategy getFileSHAString error=" + e);
            }
            if (!StringUtils.isEmpty(mediaInfo.getFormatName())) {
                String[] formatNames = mediaInfo.getFormatName().split(",");
                if (formatNames.length > 0) {
                    Set<String> formatSet = new HashSet<>(Arrays.asList(formatNames));
                    if (formatSet.contains("mp4")) {
                        info.scenesUploadInfo.contentType = "video/mp4";
                    } else if (formatSet.contains("avi")) {
                        info.scenesUploadInfo.contentType = "video/avi";
                    } else if (formatSet.contains("rmvb")) {
                        info.scenesUploadInfo.contentType = "application/vnd.rn-realmedia-vbr";
                    } else {
                        info.scenesUploadInfo.contentType = "video/mp4";
                    }
                }
            }
            Logger.info("CameraCoreImpl", "haoyu-record genearteScriptVideoInfo after scenesInfo = " + info);

        }
    }

    @Override
    public void removeDraft(String scriptTimestamp) {
        List<VideoInfo> scriptVideoInfoList = scriptVideoMap.get(scriptTimestamp);
        Logger.info("CameraCoreImpl", "haoyu-uploadvideo startUploadScriptInfo " +
                "mScriptVideoInfoList.size() = " + (scriptVideoInfoList == null ? 0 : scriptVideoInfoList.size()));
        if (!BlankUtil.isEmpty(scriptVideoInfoList))
            uploadVideo(scriptVideoInfoList.get(0), null);

    }

    @Override
    public void saveDraftVideos(String scriptTimestamp, List<VideoInfo> imageList) {
        Logger.info("CameraCoreImpl", "addScriptVideoInfo scriptTimestamp = " + scriptTimestamp
                + " list = " + imageList);
        scriptVideoMap.put(scriptTimestamp, imageList);
    }

    @Override
    public void renameVideo(VideoInfo videoInfo, String videoUrl) {
        IMediaInfo mediaInfo = getMediaInfo(videoUrl);
        Logger.info("CameraCoreImpl", "haoyu-record genearteVideoInfoWithUrl info = " + mediaInfo
                + " ,videoUrl =  " + videoUrl);
        if (mediaInfo != null) {
            videoInfo.videoId = new File(videoUrl).getName();
            videoInfo.duration = (int) mediaInfo.getDuration();
            videoInfo.Bitrate = (int) mediaInfo.getBitRate();
            videoInfo.size = mediaInfo.getSize();
            if (mediaInfo.getRotate() > 0) {
                videoInfo.dpi = mediaInfo.getHeight() + "*" + mediaInfo.getWidth();
            } else {
                videoInfo.dpi = mediaInfo.getWidth() + "*" + mediaInfo.getHeight();
            }
            try {
                videoInfo.finalsign = MD5Utils.getFileMd5(videoUrl);
                videoInfo.sha1 = SHA1Utils.getFileSHAString(videoUrl);
                videoInfo.imageSha1 = SHA1Utils.getFileSHAString(videoInfo.screenShot);
            } catch (Exception e) {
                Logger.error("CameraCoreImpl", "haoyu-record strategy getFileSHAString error=" + e);
            }
            if (!StringUtils.isEmpty(mediaInfo.getFormatName())) {
                String[] formatNames = mediaInfo.getFormatName().split(",");
                if (formatNames.length > 0) {
                    Set<String> formatSet = new HashSet<>(Arrays.asList(formatNames));
                    if (formatSet.contains("mp4")) {
                        videoInfo.contentType = "video/mp4";
                    } else if (formatSet.contains("avi")) {
                        videoInfo.contentType = "video/avi";
                    } else if (formatSet.contains("rmvb")) {
                        videoInfo.contentType = "application/vnd.rn-realmedia-vbr";
                    } else {
                        videoInfo.contentType = "video/mp4";
                    }
                }
            }
            Logger.info("CameraCoreImpl", "haoyu-record genearteVideoInfoWithUrl after videoInfo = " + videoInfo);

        }
    }

    @Override
    public void saveVideoPrivacy(VideoInfo videoInfo, boolean status) {
        this.exportFilterVideoUrl = videoInfo.url;
        IMediaInfo mediaInfo = getMediaInfo(exportFilterVideoUrl);
        Logger.info("CameraCoreImpl", "haoyu-record genearteVideoInfo info = " + mediaInfo +
                "mExportFilterVideoUrl =  " + exportFilterVideoUrl);
        if (mediaInfo != null) {
            videoInfo.duration = (int) mediaInfo.getDuration();
            videoInfo.Bitrate = (int) mediaInfo.getBitRate();
            videoInfo.size = mediaInfo.getSize();
            if (mediaInfo.getRotate() > 0) {
                videoInfo.dpi = mediaInfo.getHeight() + "*" + mediaInfo.getWidth();
            } else {
                videoInfo.dpi = mediaInfo.getWidth() + "*" + mediaInfo.getHeight();
            }
            try {
                videoInfo.imageSha1 = SHA1Utils.getFileSHAString(videoInfo.screenShot);
            } catch (Exception e) {
                Logger.error("CameraCoreImpl", "haoyu-record strategy " +
                        "getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
            }
            if (!StringUtils.isEmpty(mediaInfo.getFormatName())) {
                String[] formatNames = mediaInfo.getFormatName().split(",");
                if (formatNames.length > 0) {
                    Set<String> formatSet = new HashSet<>(Arrays.asList(formatNames));
                    if (formatSet.contains("mp4")) {
                        videoInfo.contentType = "video/mp4";
                    } else if (formatSet.contains("avi")) {
                        videoInfo.contentType = "video/avi";
                    } else if (formatSet.contains("rmvb")) {
                        videoInfo.contentType = "application/vnd.rn-realmedia-vbr";
                    } else {
                        videoInfo.contentType = "video/mp4";
                    }
                }
            }
            videoInfo.mVideoExportState = VideoInfo.VideoExportState.exported;
            Logger.info("CameraCoreImpl", "haoyu-record genearteVideoInfo " +
                    "isUploadVideo = " + isUploadAfterExport());
            if (isUploadAfterExport() || status) {
                uploadVideo(videoInfo, VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getAppContext(),
                        videoInfo));
                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setUploadAfterExport(false);
            }
        }else{
            videoInfo.state = 12;
            // saveLocalVideoInfo skips drafts whose file is missing. The probe has just failed, so
            // state 12 may reach only this object and the notification, not the file.
            saveLocalVideoInfo(videoInfo);
            ICoreManagerBase.notifyClients(ICameraClient.class,
                    "onVideoStatusNotify", videoInfo.videoId,
                            -1, videoInfo.state);
            FunVideoStatistic.reportEvent("53021", "0001", videoInfo.videoId);
        }

    }

    /**
     * Returns null when the video file is missing. Otherwise it returns whatever
     * createVideoScreenShot produces, which may also be null.
     */
    public String createVideoScreenShotSDK(String videoPath, int defaultIcon) {
        String sreenShotPath = null;
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            Logger.error("CameraCoreImpl", "haoyu-record " + "uploadvideo createVideoScreenShotSDK videoFile not exists.");
        } else {
            sreenShotPath = createVideoScreenShot(videoPath, defaultIcon);
            Logger.info("CameraCoreImpl", "haoyu-record createVideoScreenShot return:" + sreenShotPath);
        }

        return sreenShotPath;
    }

    /**
     * The PNG is named after the video without its extension: "clip_01.mp4" gives "<snapshot
     * dir>/clip_01.png". A name with no dot makes substring throw, and the catch returns null. An
     * existing non-empty PNG is reused without decoding the video again.
     */
    public String createVideoScreenShot(String videoPath, int defaultImage) {
        FileOutputStream fileOutputStream = null;
        String screenPath = null;
        try {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                Logger.error("CameraCoreImpl", "haoyu-record " + "createVideoScreenShot videoFile not exists.");
                return null;
            }
            String videoName = videoFile.getName();
            if (StringUtils.isEmpty(videoName)) {
                return null;
            }
            int index = videoName.lastIndexOf(".");
            screenPath = snapshotDir.getAbsolutePath() + File.separator + videoName.substring(0, index) + ".png";
            File screenShotFile = new File(screenPath);
            if (screenShotFile.exists() && screenShotFile.length() > 0) {
                return screenPath;
            }
            // The empty file is created before decoding. If no bitmap is produced it stays empty,
            // and the length check above makes the next call try again.
            screenShotFile.createNewFile();
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            // A frame that cannot be decoded falls back to the given drawable, but only when
            // defaultImage is a positive resource id.
            if (thumb == null && defaultImage > 0) {
                Logger.info("CameraCoreImpl", "haoyu-record createVideoScreenShot null " + "now create defaultImage=" + defaultImage + ",screenFile=" + screenShotFile);
                thumb = BitmapFactory.decodeResource(getContext().getResources(), defaultImage);
            }
            if (thumb == null) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        Logger.error("CameraCoreImpl", "haoyu-record createVideoScreenShot unknown error=" + closeError);
                    }
                }
                return null;
            }
            fileOutputStream = new FileOutputStream(screenShotFile);
            // Android ignores the quality argument for PNG, which is lossless.
            thumb.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            notifyClients(ICameraClient.class, "onVideoScreenShot", videoPath, screenPath);
        } catch (Exception e) {
            Logger.error("CameraCoreImpl", "haoyu-record createVideoScreenShot e=" + e);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    Logger.error("CameraCoreImpl", "haoyu-record createVideoScreenShot unknown error=" + closeError);
                }
            }
        }

        return screenPath;
    }

    @Override
    public boolean uploadVideo(VideoInfo videoInfo, VideoUploadListener callback) {
        boolean startUpload = false;
        if (videoInfo == null || (LoginUtil.isLogined() && videoInfo.ownerId == SmallVideoHelper.getCurrentUserId())) {
            // Example: a 75 second non-script clip is refused here and only logged. The same clip
            // with a non-zero scriptId is accepted.
            if (videoInfo != null && (videoInfo.duration < 60 || videoInfo.scriptId != 0)) {
                Logger.info("CameraCoreImpl", "haoyu-uploadvideo uploadCameraVideo: " + videoInfo);
                WeakReference<UploadCallbackProvider> weakReference = taskRefMap.get(videoInfo.videoId);
                CameraUploadRequest uploadRequest = null;
                // A new request is created when the slot is empty, its target was collected, or it
                // holds the other kind of upload object. Only a new request gets the callback, so
                // a callback passed while a request is reused is not attached.
                if (weakReference == null || weakReference.get() == null || !(weakReference.get() instanceof CameraUploadRequest)) {
                    uploadRequest = new CameraUploadRequest(mainHandler, uploadType);
                    uploadRequest.setUploadCallback(callback);
                    weakReference = new WeakReference<>(uploadRequest);
                    taskRefMap.put(videoInfo.videoId, weakReference);
                } else {
                    uploadRequest = (CameraUploadRequest) weakReference.get();
                    uploadRequest.pauseUpload();
                }
                if (uploadRequest != null) {
                    // The upload statistic is started each time before the upload is started,
                    // including for a reused request.
                    StatisticManager.getInstance().getData(UploadStatistic.class).begin();
                    startUpload = uploadRequest.uploadVideo(videoInfo);
                }
            } else {
                Logger.error("CameraCoreImpl", "haoyu-uploadvideo uploadCameraVideo info wrong : " + videoInfo);
            }
        } else {
            Logger.error("CameraCoreImpl", "haoyu-uploadvideo info.ownerId : " + videoInfo.ownerId + " CurrentId" + SmallVideoHelper.getCurrentUserId());
            videoInfo.state = 12;
            saveLocalVideoInfo(videoInfo);
            ICoreManagerBase.notifyClients(ICameraClient.class,
                    "onVideoStatusNotify", videoInfo.videoId,
                            videoInfo.resId, videoInfo.state);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ICoreManagerBase.notifyClients(ICameraClient.class,
                        "alertCameraUploadMsg",
                        getContext().getString(R.string.str_network_not_capable));
            }
            FunVideoStatistic.reportEvent("53021", "0001", videoInfo.videoId);
        }
        return startUpload;
    }

    @Override
    public synchronized boolean checkUploadInfo(DefaultUploadInfo videoInfo) {
        if (videoInfo == null) {
            Logger.error("CameraCoreImpl", "haoyu-record upload error info is null");
            return false;
        }
        WeakReference<UploadCallbackProvider> weakReference = taskRefMap.get(videoInfo.videoId);
        VideoUploadHandler uploadTask = null;
        if (weakReference == null || weakReference.get() == null || !(weakReference.get() instanceof
                VideoUploadHandler)) {
            uploadTask = new VideoUploadHandler(mainHandler);
            weakReference = new WeakReference<UploadCallbackProvider>(uploadTask);
            taskRefMap.put(videoInfo.videoId, weakReference);
        } else {
            uploadTask = (VideoUploadHandler) weakReference.get();
        }
        return uploadTask != null ? uploadTask.startUpload(videoInfo) : false;
    }

    /**
     * Copies each probe field into the app's MediaInfo and keeps null as null.
     */
    private MediaInfo convertMediaInfo(ProcessParams info) {
        if (info == null) {
            return null;
        }
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.formatName = info.formatName;
        mediaInfo.duration = info.duration;
        mediaInfo.size = info.size;
        mediaInfo.bitRate = info.bitRate;
        mediaInfo.nbStreams = info.streamCount;
        mediaInfo.vCodecName = info.videoCodecName;
        mediaInfo.width = info.width;
        mediaInfo.height = info.height;
        mediaInfo.frameRate = info.frameRate;
        mediaInfo.videoBitRate = info.videoBitRate;
        mediaInfo.vRotate = info.rotate;
        mediaInfo.videoDuration = info.videoDuration;
        mediaInfo.audioCodecName = info.audioCodecName;
        mediaInfo.audioBitRate = info.audioBitRate;
        mediaInfo.sampleRate = info.sampleRate;
        mediaInfo.channelCount = info.channelCount;
        mediaInfo.audioDuration = info.audioDuration;
        return mediaInfo;
    }

    @Override
    public IMediaInfo getMediaInfo(String path) {
        synchronized (mediaLock) {
            final MediaInfo mediaInfo = mediaInfoCache.get(path);
            Logger.info("CameraCoreImpl", "haoyu-record getZalsaZaMediaInfo info=" + mediaInfo + ", path:" + path);
            MediaInfo convertMediaInfo = mediaInfo;
            if (mediaInfo == null) {
                ProcessParams probed = MediaInfoProber.probe(path, true);
                convertMediaInfo = convertMediaInfo(probed);
                mediaInfoCache.put(path, convertMediaInfo);
                Logger.info("CameraCoreImpl", "haoyu-record getZalsaZaMediaInfo path:" + path + ", duration:" + (convertMediaInfo == null ? -1.0 : convertMediaInfo.getDuration()));
            }

            return convertMediaInfo;
        }
    }

    @Override
    public String getCurrentVideoId() {
        if (!BlankUtil.isBlank(exportOutputPath)) {
            return exportOutputPath;
        }
        exportOutputPath = ShenquUtils.getVideoSaveDir() + File.separator
                + ShenquUtils.generateVideoFileName();
        return exportOutputPath;
    }

    @Override
    public void clearDrafts() {
        exportOutputPath = "";
    }

    @Override
    public void publishVideo(VideoInfo videoInfo, String videoPath, String picturePath, final int positionMode) {
        Logger.info("CameraCoreImpl", "haoyu-record unionWithExport videoConcatPath=%s,performancePath=%s", videoPath, picturePath);

        if (!BitmapUtils.isFileExist(videoPath) || !BitmapUtils.isFileExist(picturePath)) {
            Logger.error("CameraCoreImpl", "haoyu-record " + "unionWithExport file not exist");
            return;
        }

        MediaInfo mMediaInfo = (MediaInfo) ICoreManagerBase.getCore(IShenquVideoCore.class).getMediaInfo(videoPath);
        if (null != mMediaInfo) {
            Logger.info("CameraCoreImpl", "haoyu-record unionWithExport mMediaInfo = " + mMediaInfo);
        }
        final VideoInfo shareVideoInfo = videoInfo;
        final String shareVideoUrl = videoPath;
        final String sharePerformanceUrl = picturePath;
        // The watermark layout is 2 for modes 0 and 1 and mode+1 after that (mode 2 gives 3). The
        // union itself still receives the original positionMode.
        final int layout = positionMode == 0 ? positionMode + 2 : positionMode + 1;
        // The output is named now, before the watermark step, so a caller reading
        // getCurrentVideoId() right after this call gets the path the union writes.
        clearDrafts();
        final String unionOutputPath = getCurrentVideoId();

        CoPlayWaterMarkHelper waterMarkHelper = new CoPlayWaterMarkHelper(layout, mMediaInfo);
        waterMarkHelper.getWaterMarkInfos().subscribeOn(Schedulers.io()).doOnNext(new Consumer<List<VideoWaterMark.WaterMarkInfo>>() {
                    public void accept(@NonNull List<VideoWaterMark.WaterMarkInfo> unionTags) {
                        onUnionClips(unionTags);
                    }

                    public void onUnionClips(@NonNull List<VideoWaterMark.WaterMarkInfo> unionTags) {
                        // An empty list is passed as null so the union runs without tags.
                        unionTags = CollectionUtils.isListEmpty(unionTags) ? null : unionTags;
                        unionWithTags(shareVideoInfo, shareVideoUrl, sharePerformanceUrl, positionMode, unionTags, unionOutputPath);
                    }
                })
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    public void accept(@NonNull Throwable throwable) {
                        onUnionError(throwable);
                    }

                    public void onUnionError(@NonNull Throwable throwable) {
                        Logger.error("CameraCoreImpl", "unionWithExport failed: " + throwable);
                    }
                });
    }

    @Override
    public void publishVideoWithTags(final VideoInfo videoInfo, String videoConcatPath, String performancePath,
                                     int positionMode, List<VideoWaterMark.WaterMarkInfo> unionTags) {
        CameraVideoManager instance = (CameraVideoManager) (ICoreManagerBase.getCore(IShenquVideoCore.class));

        instance.clearDrafts();
        unionWithTags(videoInfo, videoConcatPath, performancePath, positionMode, unionTags, getCurrentVideoId());
    }

    /**
     * Records the output path on the draft and unions the two clips onto a 540-wide canvas, 480
     * tall for mode 0 or below and 960 above. Progress, error and end are posted as onVideosUnion,
     * and the end result carries the draft.
     */
    private void unionWithTags(final VideoInfo videoInfo, String videoConcatPath, String performancePath,
                               int positionMode, List<VideoWaterMark.WaterMarkInfo> unionTags, String videoOutPutPath) {
        if (videoInfo != null) {
            videoInfo.mExportUrl = videoOutPutPath;
        }

        Logger.info("CameraCoreImpl", "haoyu-record newVideosUnion videoOutPutPath = %s", videoOutPutPath);

        int outputHeight = 480;
        if (positionMode > 0) {
            outputHeight = 960;
        }

        VideoUnionTask task = null;
        List<VideoUnion.Clip> unionClips = buildUnionClips(videoConcatPath, performancePath, positionMode);
        task = new VideoUnionTask(unionClips, unionTags, new CaptureProgressListener() {
            @Override
            public void onProgress(float v) {
                Logger.info("CameraCoreImpl", "haoyu-record newVideosUnion onProgress: " + v);
                VideoRecordEventResult result = new VideoRecordEventResult(false, v);
                ICoreManagerBase.getCore(IHandlerCore.class).postNotifyClients(ICameraClient.class, "onVideosUnion", result);
            }

            @Override
            public void onError(String value) {
                Logger.info("CameraCoreImpl", "haoyu-record newVideosUnion onError: " + value);
                VideoRecordEventResult result = new VideoRecordEventResult(true, value);
                ICoreManagerBase.getCore(IHandlerCore.class).postNotifyClients(ICameraClient.class, "onVideosUnion", result);
            }

            @Override
            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record newVideosUnion onEnd");
                VideoRecordEventResult result = new VideoRecordEventResult(true, videoInfo);
                ICoreManagerBase.getCore(IHandlerCore.class).postNotifyClients(ICameraClient.class, "onVideosUnion", result);
            }
        }, 540, outputHeight, videoOutPutPath);
        task.union();
    }

    /**
     * Example layouts: mode 2 puts a 540x480 performance at the top with the 270x480 video below
     * at (0,480). Mode 3 fills 540x960 with the performance and places the video at (270,480). Any
     * other mode puts a 270x480 performance beside the video at (270,0). The performance clip is
     * always first in the list.
     */
    private List<VideoUnion.Clip> buildUnionClips(String videoPath, String performancePath, int position) {
        int videoX;
        int videoY;
        int performanceWidth;
        int performanceHeight;

        if (position == 2) {
            videoY = 480;
            performanceHeight = 480;
            performanceWidth = 540;
            videoX = 0;
        } else if (position == 3) {
            performanceHeight = 960;
            performanceWidth = 540;
            videoY = 480;
            videoX = 270;
        } else {
            videoY = 0;
            videoX = 270;
            performanceHeight = 480;
            performanceWidth = 270;
        }

        VideoUnion.Clip performanceClip = new VideoUnion.Clip();
        performanceClip.x = 0;
        performanceClip.y = 0;
        performanceClip.width = performanceWidth;
        performanceClip.height = performanceHeight;
        performanceClip.path = performancePath;

        VideoUnion.Clip videoClip = new VideoUnion.Clip();
        videoClip.x = videoX;
        videoClip.y = videoY;
        videoClip.width = 270;
        videoClip.height = 480;
        videoClip.path = videoPath;

        List<VideoUnion.Clip> result = new ArrayList<VideoUnion.Clip>();
        result.add(performanceClip);
        result.add(videoClip);
        return result;
    }


    @Override
    public void removeVideoById(String url) {
        synchronized (mediaLock) {
            if (mediaInfoCache != null) {
                mediaInfoCache.remove(url);
            }
        }
    }


    /**
     * Releases every upload object that is still reachable. Entries stay in taskRefMap afterwards,
     * so a later upload for the same videoId may find the released object again while it is still
     * referenced.
     */
    private void cancelUploadTasks() {
        for (String videoId : taskRefMap.keySet()) {
            WeakReference<UploadCallbackProvider> ref = taskRefMap.get(videoId);
            if (ref != null && ref.get() != null) {
                UploadCallbackProvider uploadTask = ref.get();
                if (uploadTask != null) {
                    uploadTask.release();
                }
            }
        }
    }

    @Override
    public synchronized Map<String, List<LocalMediaInfo>> getLocalMediaMap(boolean search) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("CameraCoreImpl", "haoyu-record queryLocalVideos search=" + search);
        }
        if (search) {
            if (!localVideoQueryTask.isQuerying()) {
                TaskExecutor.execute(localVideoQueryTask, 0L);
            }
        }
        return localMediaMap;
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onStopQueryTask() {
        stopQueryTask();
    }

    /**
     * Cancels the shared scan task. getLocalMediaMap can start it again later.
     */
    public void stopQueryTask() {
        if (localVideoQueryTask != null) {
            localVideoQueryTask.cancel();
        }
    }

    @Override
    public boolean hasPendingExport() {
        return !localVideoQueryTask.isIdle();
    }

    @Override
    public VideoInfo getVideoInfo(String videoUri) {
        return tempVideoInfoMap.get(videoUri);
    }

    @Override
    public void putVideoInfo(String videoUri, VideoInfo videoInfo) {
        tempVideoInfoMap.put(videoUri, videoInfo);
    }

    @Override
    public File getExportDir() {
        return snapshotDir;
    }

    @Override
    public void exportVideo(EffectChain filter, String outputFile, int editType, int startIdx, double start, double end, boolean musicCho) {
        synchronized (mediaLock) {
            filter.processVideo(outputFile, editType, startIdx, start, end, musicCho);
        }
    }

    @Override
    public void exportVideoWithSegments(EffectChain filter, ArrayList<String> segments, int totalDuration,
                                        int startIdx, double start, ArrayList<Double> segmentStarts, double end) {
        synchronized (mediaLock) {
            filter.processVideoSegments(segments, totalDuration, startIdx, start, segmentStarts, end);
        }
    }

    @Override
    public void exportVideoClip(EffectChain filter, String outputFile, int editType,
                                int startIdx, int segmentIdx, int segmentCount, double timeOffset, double duration) {
        synchronized (mediaLock) {
            filter.processVideoClip(outputFile, editType, startIdx, segmentIdx, segmentCount, timeOffset, duration);
        }
    }

    @Override
    public void updateVideoProgress(final VideoInfo videoInfo, final int number, final int frameNumber, final int totalTime) {
        captureMultiSnapshotSDK(videoInfo, number, frameNumber, totalTime);
    }

    /**
     * Captures `number` JPEG frames spread over the whole probed duration into the shared record
     * snapshot directory, with file names starting "1_". Resource type "2" reads from the exported
     * file instead of the recording. If the probe fails, nothing is captured.
     */
    private void captureMultiSnapshotSDK(final VideoInfo videoInfo, final int number, final int frameNumber,
                                         final int totalTime) {
        Logger.info("CameraCoreImpl", "haoyu-record captureMultiSnapshotSDK videoInfo = " + videoInfo);

        String url = "2".equals(videoInfo.resourceType) ? videoInfo.mExportUrl : videoInfo.url;

        IMediaInfo info = ICoreManagerBase.getCore(IShenquVideoCore.class)
                .getMediaInfo(url);

        if (info == null) {
            Logger.info("CameraCoreImpl", "haoyu-record captureMultiSnapshotSDK info == null ");
            return;
        }
        FrameCaptureTask frameCapture = new FrameCaptureTask();
        frameCapture.setPath(url, VideoInfo.getShenquRecordSnapshotDir());
        frameCapture.setCaptureParams(0.0, info.getDuration(), "jpg", number, "1_");
        frameCapture.capture(new CaptureProgressListener() {
            @Override
            public void onProgress(float v) {
                Logger.info("CameraCoreImpl", "haoyu-record captureMultiSnapshotSDK progress = " + v);
            }

            @Override
            public void onError(String value) {
                Logger.info("CameraCoreImpl", "haoyu-record captureMultiSnapshotSDK error = " + value);
                if ("4".equals(videoInfo.videoType)) {
                    IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                    instance.postNotifyClients(ICameraClient.class,
                            "hideDownloadProgressDialog");
                }
            }

            @Override
            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record captureMultiSnapshotSDK onEnd()");
                // Types other than "2" and "5" hide the download dialog once capture ends, and
                // build cover info only for video type "4". Types "2" and "5" always build it and
                // leave the dialog to the later steps.
                if (!"2".equals(videoInfo.resourceType) && !"5".equals(videoInfo.resourceType)) {
                    if ("4".equals(videoInfo.videoType)) {
                        generateSnapshotInfo(videoInfo, VideoInfo.getShenquRecordSnapshotDir());
                    }
                    ICoreManagerBase.getCore(IHandlerCore.class).postNotifyClients(ICameraClient.class,
                            "hideDownloadProgressDialog");
                } else {
                    generateSnapshotInfo(videoInfo, VideoInfo.getShenquRecordSnapshotDir());
                }
            }
        });
    }

    /**
     * Builds the cover and metadata through exportVideo when the snapshot directory exists. It
     * passes a fixed drawable id as the fallback image and no callback.
     */
    public void generateSnapshotInfo(final VideoInfo videoInfo, String recordSnapShotDir) {
        if (BitmapUtils.isFileExist(recordSnapShotDir)) {
            ICoreManagerBase.getCore(IShenquVideoCore.class).exportVideo(videoInfo
                    , 604111166, null);
        } else {
            Logger.error("CameraCoreImpl", "haoyu-record captureMultiSnapshot path is error!" + " " +
                    "path = " + recordSnapShotDir);
        }
    }

    @Override
    public void shareVideo(VideoInfo videoInfo, String outputPath, String filterConfig, final String videoId) {
        Logger.info("CameraCoreImpl", "haoyu-record exportFilterVideo videoInfo=" + videoInfo +
                ", outputPath=" + outputPath + " mInitVideoUrl = " + initVideoUrl + ", videoId : " + videoId);
        if (videoInfo == null)
            return;
        // Cleared before the export starts. onError and onEnd send onExportFilterFinish only if
        // setUploadAfterExport(true) is called while this export is running.
        uploadAfterExport = false;
        synchronized (mediaLock) {
            // Calling getMediaInfo here is safe while holding mediaLock, because Java monitors are
            // re-entrant for the same thread.
            IMediaInfo info = getMediaInfo(initVideoUrl);
            Logger.info("CameraCoreImpl", "haoyu-record exportFilterVideo IMediaInfo info = " + info);
            if (info != null) {
                if (info.getRotate() > 0) {
                    videoInfo.videoWidth = info.getHeight();
                    videoInfo.videoHeight = info.getWidth();
                    videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                } else {
                    videoInfo.videoWidth = info.getWidth();
                    videoInfo.videoHeight = info.getHeight();
                    videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                }
            }
            pendingExportMerge = false;
            // The draft is marked state 16 before export begins. queryLocalVideoInfos turns that
            // state into 12 if the app restarts before the draft is saved again.
            videoInfo.state = 16;
            videoInfo.mExportUrl = initVideoUrl;

            final EffectChain mediaProcessor = getEditor();

            final VideoExportTask videoExport = new VideoExportTask(getContext(), initVideoUrl, outputPath, mediaProcessor);
            videoExport.setMediaListener(new CaptureProgressListener() {
                public void onProgress(float progress) {
                    Logger.info("CameraCoreImpl", "haoyu-record exportFilterVideo progress = " + progress);
                    videoInfo.mVideoExportState = VideoInfo.VideoExportState.exporting;
                    IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                    VideoRecordEventResult result = new VideoRecordEventResult(false, progress);
                    instance.postNotifyClients(ICameraClient.class,
                            "onExportFilterVideo",
                            result);
                }

                public void onError(String error) {
                    Logger.info("CameraCoreImpl", "haoyu-record exportFilterVideo error = " + error);
                    videoInfo.mVideoExportState = VideoInfo.VideoExportState.exporterror;
                    clearTemp();
                    try {
                        if (!StringUtils.isEmpty(videoId) && uploadAfterExport) {
                            // 处理失败
                            IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                            instance.postNotifyClients(ICameraClient.class,
                                    "onExportFilterFinish",
                                    false, videoId);
                        }
                    } catch (Throwable th) {
                        Logger.error(this, "exportFilterVideo onExportFilterFinish error : " + th.getMessage());
                    }
                    IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                    VideoRecordEventResult result = new VideoRecordEventResult(true, error);
                    instance.postNotifyClients(ICameraClient.class,
                            "onExportFilterVideo",
                            result);
                    videoExport.release();
                }

                public void onEnd() {
                    Logger.info("CameraCoreImpl", "haoyu-record exportFilterVideo onEnd");
                    clearTemp();
                    // Deletes the file at the work-dir path read now, not the one the export
                    // started from, so setWorkDir must not change during an export.
                    FileUtils2.deleteFile(initVideoUrl);
                    try {
                        if (!StringUtils.isEmpty(videoId) && uploadAfterExport) {
                            // 处理成功
                            IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                            instance.postNotifyClients(ICameraClient.class,
                                    "onExportFilterFinish",
                                    true, videoId);
                        }
                    } catch (Throwable th) {
                        Logger.error(this, "exportFilterVideo onExportFilterFinish error : " + th.getMessage());
                    }
                    // The export task is released here on success; onError releases it too.
                    videoExport.release();
                    Logger.info("CameraCoreImpl", "exportFilterVideo videoExport.release()");
                    IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                    VideoRecordEventResult result = new VideoRecordEventResult(true, videoInfo);
                    instance.postNotifyClients(ICameraClient.class,
                            "onExportFilterVideo",
                            result);
                }
            });
            if (!CollectionUtils.isStringEmpty(filterConfig))
                videoExport.getFilterEditor().
                        setBackgroundMusic(filterConfig);
            videoExport.export();

        }

    }

    @Override
    public VideoExportTask createUploadTask(String filterLabel, String videoPath, String tempPath, CaptureProgressListener callback) {
        VideoExportTask videoExport = new VideoExportTask(getContext(), videoPath, tempPath, null, true);
        VideoFilterEditor editor = videoExport.getFilterEditor();
        editor.setFilter(filterLabel, editor.getFilterIntensity(), 0);
        videoExport.setMediaListener(callback);
        videoExport.export();
        return videoExport;
    }

    @Override
    public void resetUploadState() {
        FileUtils2.deleteFile(initVideoUrl);
    }

    /**
     * 视频统计
     */
    public void reportVideoStatistic(MediaInfo info, final boolean isTransCoding) {
        if (info != null) {
            if (isTransCoding) {
                Logger.info("CameraCoreImpl", "videoTran statistic");
                StatisticManager.getInstance().getData(PostTranscodeSizeStatistic.class).record(info.getSize());
                StatisticManager.getInstance().getData(PostTranscodeBitRateStatistic.class).record(info.getBitRate());
                StatisticManager.getInstance().getData(TranscodeStatistic.class).end();
            } else {
                Logger.info("CameraCoreImpl", "before videoTran statistic");
                StatisticManager.getInstance().getData(PreTranscodeSizeStatistic.class).record(info.getSize());
                StatisticManager.getInstance().getData(PreTranscodeFrameRateStatistic.class).record((long) info.getFrameRate());
                StatisticManager.getInstance().getData(PreTranscodeBitRateStatistic.class).record(info.getBitRate());
                StatisticManager.getInstance().getData(TranscodeStatistic.class).begin();
            }
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onExportFilterVideo(VideoRecordEventResult eventResult) {
        if (eventResult.isSuccess()) {
            Logger.info("CameraCoreImpl", "haoyu-record onExportFilterVideo " + "isSuccess mVideoInfo = " + eventResult.videoInfo);
            if (eventResult.videoInfo != null) {
                saveVideoPrivacy(eventResult.videoInfo, false);
            }
            if (pendingExportMerge) {
                exportYYFilterMedia(eventResult.videoInfo.url, eventResult.videoInfo.duration);
                pendingExportMerge = false;
            }
        } else if (eventResult.isError()) {
            Logger.info("CameraCoreImpl", "haoyu-record onExportFilterVideo isError mVideoInfo");
        }
    }

    @Override
    public void markVideoUploaded(VideoInfo videoInfo, boolean saveSdcard) {
        if (saveSdcard) {
            exportYYFilterMedia(videoInfo.url, videoInfo.duration);
        } else {
            pendingExportMerge = true;
        }
    }

    /**
     * Works on a temporary copy: the copy is watermarked with the current uid into a new file in
     * the save directory, the copy is removed once saved, and the result is added to the gallery
     * on the UI thread. On error the user sees a toast and the temporary copy is left in place. An
     * empty path does nothing.
     */
    private void exportYYFilterMedia(final String videoPath, final int duration) {
        if (StringUtils.isEmpty(videoPath)) {
            return;
        }

        final String tempPath = ShenquUtils.getVideoSaveDir() + File.separator + ShenquUtils.generateTempFileName() + "_temp.mp4";
        FileUtils2.copyFile(videoPath, tempPath);
        final String outputPath = ShenquUtils.getVideoSaveDir() + File.separator + ShenquUtils.generateVideoFileName();
        final EffectWatermarkTask task = new EffectWatermarkTask(tempPath, outputPath, LoginUtil.getUid());
        task.setCallback(new EffectWatermarkTask.Callback() {
            @Override
            public void onError(String msg) {
                Logger.info(CameraCoreImpl.this, "exportYYFilterMediaFile onError [" + msg + "]");
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppConfig.getInstance().getAppContext(), "保存视频失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSaved(String path) {
                FileUtils2.deleteFile(tempPath);
                Logger.info(CameraCoreImpl.this, "exportYYFilterMediaFile finish [" + outputPath + "]");
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoSaver.saveVideoToGallery(getContext(), outputPath, 0L, duration, 0, 0);
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                Logger.info(CameraCoreImpl.this, "exportYYFilterMediaFile [" + videoPath + "] progress [" + progress + "]");
            }
        });
        task.schedule();
    }

    @Override
    public void setVideoBounds(VideoInfo videoInfo, final String outputPath, int srcStartTime, int srcEndTime, int desStartTime,
                               int desEndTime, double startTime, double totalTime) {
        Logger.info("CameraCoreImpl", "haoyu-record transcodeVideo videoInfo=" + videoInfo + ", outputPath=" +
                outputPath);
        localVideoQueryTask.cancel();
        MediaInfo mediaInfo = (MediaInfo) ICoreManagerBase.getCore(IShenquVideoCore.class)
                .getMediaInfo(videoInfo.url);

        reportVideoStatistic(mediaInfo, false);

        final RecordManager recordManager = new RecordManager();
        recordManager.setParameter(videoInfo.url, outputPath);
        recordManager.setYyVersion(VersionUtil.getLocalVersionName(getContext()));
        recordManager.setSnapFrequency(2.0F);

        if (!StringUtils.isEmpty(videoInfo.recordSnapshotDir)) {
            FileUtils2.deleteDir(videoInfo.recordSnapshotDir);
            recordManager.setSnapShotPath(VideoInfo.getShenquRecordSnapshotDir()); // 视频转码的时候生成截屏
        }
        recordManager.setMediaListener(new CaptureProgressListener() {
            public void onProgress(float progress) {
                Logger.info("CameraCoreImpl", "haoyu-record transcodeVideo progress = " + progress);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(false, progress);
                instance.postNotifyClients(ICameraClient.class,
                        "onTranscodeVideo",
                        result);
            }

            public void onError(String error) {
                Logger.info("CameraCoreImpl", "haoyu-record transcodeVideo error = " + error);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true, error);
                instance.postNotifyClients(ICameraClient.class,
                        "onTranscodeVideo",
                        result);
            }

            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record transcodeVideo onEnd");
                MediaInfo mediaInfo = (MediaInfo) ICoreManagerBase.getCore(IShenquVideoCore.class)
                        .getMediaInfo(outputPath);
                reportVideoStatistic(mediaInfo, true);

                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true);
                instance.postNotifyClients(ICameraClient.class,
                        "onTranscodeVideo",
                        result);
            }
        });
        recordManager.stop();
    }

    @Override
    public void setVideoCoords(String filepath, String ouputPath, double startTime, double totalTime) {
        Logger.info("CameraCoreImpl", "haoyu-record cutMusicByTime filepath=" + filepath + ", ouputPath=" +
                ouputPath + ", startTime=" + startTime + ", totalTime=" + totalTime);
        synchronized (mediaLock) {
            MediaEditor editor = new MediaEditor();
            editor.setTimeRange((float) startTime, (float) totalTime);
            editor.setMetadata(filepath, ouputPath);
            editor.setMediaListener(new CaptureProgressListener() {
                public void onProgress(float progress) {
                    Logger.info("CameraCoreImpl", "haoyu-record cutMusicByTime " +
                            "onProgress = " + progress);
                }

                public void onError(String error) {
                    Logger.info("CameraCoreImpl", "haoyu-record cutMusicByTime error = " + error);
                    IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                    VideoRecordEventResult result = new VideoRecordEventResult(true, error);
                    instance.postNotifyClients(ICameraClient.class,
                            "onTranscodeMusic",
                            result);
                }

                public void onEnd() {
                    Logger.info("CameraCoreImpl", "haoyu-record cutMusicByTime onEnd");
                    IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                    VideoRecordEventResult result = new VideoRecordEventResult(true);
                    instance.postNotifyClients(ICameraClient.class,
                            "onTranscodeMusic",
                            result);
                }
            });
            editor.start();
        }
    }

    @Override
    public void saveVideoMeta(String sourcePath, String outputFile, String musicPath) {
        Logger.info("CameraCoreImpl", "haoyu-record videoConcat sourcePath: "
                + sourcePath + "outputFile: "
                + outputFile + " musicPath: " + musicPath);
        ArrayList<String> videosPathArray = new ArrayList<String>();
        videosPathArray.add(sourcePath);

        concatOutputPath = outputFile;
        if (videoConcatTask != null) {
            videoConcatTask.release();
            videoConcatTask = null;
        }

        videoConcatTask = new VideoConcatTask(getContext(), videosPathArray, outputFile);
        if (!StringUtils.isEmpty(musicPath) && AssetUtils.isFileValid(musicPath)) {
            videoConcatTask.setBackgroundMusic(musicPath);
        }
        videoConcatTask.setMediaListener(new CaptureProgressListener() {
            public void onProgress(float progress) {
                Logger.info("CameraCoreImpl", "haoyu-record videoConcat onProgress: " + progress);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(false, progress);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }

            public void onError(String error) {
                Logger.info("CameraCoreImpl", "haoyu-record videoConcat error: " + error);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true, error);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }

            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record videoConcat onEnd ");
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }
        });
        videoConcatTask.concat();
    }

    @Override
    public void submitVideoTags(String videoId, List<String> videosPathArray, final String ouputFile, String musicPath, int width) {
        Logger.info("CameraCoreImpl", "haoyu-record concatVideo videoId=" + videoId + ",ouputFile=" + ouputFile +
                ",videosPathArray=" + videosPathArray
                + ", musicPath= " + musicPath);

        if (videosPathArray == null) {
            Logger.info("CameraCoreImpl", "haoyu-record concatVideo  return");
            return;
        }

        concatOutputPath = ouputFile;
        final VideoConcatTask videoConcatTask = new VideoConcatTask(getContext(),
                (ArrayList<String>) videosPathArray, ouputFile, width);
        if (!StringUtils.isEmpty(musicPath) && FileUtils2.isFileExist(musicPath)) {
            videoConcatTask.setBackgroundMusic(musicPath);
        }
        videoConcatTask.setMediaListener(new CaptureProgressListener() {
            public void onProgress(float progress) {
                Logger.info("CameraCoreImpl", "haoyu-record concatVideo onProgress = " + progress);
            }

            public void onError(String error) {
                Logger.info("CameraCoreImpl", "haoyu-record concatVideo error = " + error);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true, error);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }

            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record concatVideo onEnd() ");
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }
        });
        videoConcatTask.concat();
    }

    @Override
    public void submitVideoInfo(String videoId, List<String> videosPathArray, final String ouputFile,
                                     String musicPath) {
        Logger.info("CameraCoreImpl", "haoyu-record concatVideo videoId=" + videoId + ",ouputFile=" +
                ouputFile + ",videosPathArray=" + videosPathArray
                + ", musicPath= " + musicPath);
        if (videosPathArray == null) {
            Logger.info("CameraCoreImpl", "haoyu-record concatVideo  return");
            return;
        }

        concatOutputPath = ouputFile;
        final VideoConcatTask videoConcatTask = new VideoConcatTask(getContext(),
                (ArrayList<String>) videosPathArray, ouputFile);
        if (!StringUtils.isEmpty(musicPath) && AssetUtils.isFileValid(musicPath)) {
            videoConcatTask.setBackgroundMusic(musicPath);
        }
        videoConcatTask.setMediaListener(new CaptureProgressListener() {
            public void onProgress(float progress) {
                Logger.info("CameraCoreImpl", "haoyu-record concatVideo onProgress = " + progress);
            }

            public void onError(String error) {
                Logger.info("CameraCoreImpl", "haoyu-record concatVideo error = " + error);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true, error);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }

            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record concatVideo onEnd() ");
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }
        });
        videoConcatTask.concat();
    }

    @Override
    public void submitScenes(final List<String> videosPointPath, final String videoUrl, final String scriptId,
                                  final List<ScenesInfo> scenesInfoList, final int num) {
        Logger.info("CameraCoreImpl", "haoyu-record scriptConcatVideo ouputFile=" + videoUrl + ",videosPathArray=" + videosPointPath);
        // A starting index past the end returns with no event. A later scene with an empty path
        // list also returns here, so the chain stops without posting success.
        if (num >= scenesInfoList.size()) {
            return;
        }
        if (BlankUtil.isEmpty(videosPointPath)) {
            Logger.info("CameraCoreImpl", "haoyu-record scriptConcatVideo  return");
            return;
        }

        final VideoConcatTask videoConcatTask = new VideoConcatTask(getContext(),
                (ArrayList<String>) videosPointPath, videoUrl);
        videoConcatTask.setMediaListener(new CaptureProgressListener() {
            public void onProgress(float progress) {
                Logger.info("CameraCoreImpl", "haoyu-record scriptConcatVideo onProgress = " + progress);
            }

            public void onError(String error) {
                Logger.info("CameraCoreImpl", "haoyu-record scriptConcatVideo error = " + error);
                IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                VideoRecordEventResult result = new VideoRecordEventResult(true, error, num);
                instance.postNotifyClients(ICameraClient.class,
                        "onMergeVideo",
                        result);
            }

            public void onEnd() {
                Logger.info("CameraCoreImpl", "haoyu-record scriptConcatVideo onEnd() ");
                int nowNum = num;
                generateScriptVideoInfo(scenesInfoList.get(nowNum));
                {
                    nowNum += 1;
                    if (nowNum <= scenesInfoList.size() - 1) {
                        scenesInfoList.get(nowNum).coverUrl = ShenquClientUtils.findScriptSnapshot(scenesInfoList.get(nowNum).coverUrl);
                        // Each scene's output name joins the scriptId with the current time, so
                        // rerunning a script does not overwrite the earlier outputs.
                        scenesInfoList.get(nowNum).videoUrl = ShenquClientUtils.getConcatVideoPath("", nowNum, scriptId + "_" + TimeUtils.getCurrentTime());
                        Logger.info("CameraCoreImpl", "haoyu-record scriptConcatVideo onEnd() num = " +
                                nowNum + " , videoUrl == " + scenesInfoList.get(nowNum).videoUrl);
                        submitScenes(scenesInfoList.get(nowNum).videosPointPath, scenesInfoList.get(nowNum).videoUrl, scriptId, scenesInfoList, nowNum);
                    } else {
                        IHandlerCore instance = ICoreManagerBase.getCore(IHandlerCore.class);
                        VideoRecordEventResult result = new VideoRecordEventResult(true);
                        instance.postNotifyClients(ICameraClient.class,
                                "onMergeVideo",
                                result);
                    }
                }

            }
        });
        videoConcatTask.concat();
    }

    /**
     * A plain flag set and read by callers only. This class never changes it on its own.
     */
    private boolean uploadingFlag;

    @Override
    public boolean isUploading() {
        return uploadingFlag;
    }

    @Override
    public void setUploading(boolean uploading) {
        uploadingFlag = uploading;
    }

    @Override
    public void notifyPublished() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                localVideoQueryTask.startDispatchers();
            }
        }, 0L);

    }

    @Override
    public void addVideoToQueue(VideoInfo videoInfo) {
        Logger.info("CameraCoreImpl", "haoyu-record putVideoInfo info = " + videoInfo +
                ", mVideoInfoMap = " + videoInfoMap);
        if(videoInfo != null) {
            if (videoInfoMap.containsKey(videoInfo.videoId)) {
                return;
            }

            videoInfo.state = 16;
            videoInfo.mExportUrl = ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getWorkDir();

            videoInfoMap.put(videoInfo.videoId, videoInfo);
            persistVideoInfos();
            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", "", -1, -1);
        }
    }

    @Override
    public void removeVideoFromQueue(VideoInfo videoInfo) {
        Logger.info("CameraCoreImpl", "haoyu-record putJoyScriptVideoInfo info = "
                + videoInfo + ", mVideoInfoMap = " + videoInfoMap);
        if(videoInfo != null) {
            if (videoInfoMap.containsKey(videoInfo.videoId)) {
                return;
            }

            videoInfo.state = 10;
            videoInfoMap.put(videoInfo.videoId, videoInfo);
            persistVideoInfos();
            ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", "", -1, -1);
        }

    }

    @Override
    public boolean hasDraft(String videoId) {
        Logger.info("CameraCoreImpl", "haoyu-record isContainsVideoId mVideoInfoMap = " + videoInfoMap);
        return videoInfoMap.containsKey(videoId);
    }
}
