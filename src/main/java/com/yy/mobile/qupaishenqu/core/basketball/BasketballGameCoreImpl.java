/*
 * Runs a basketball game feature: it keeps the game resource info delivered by a config listener,
 * downloads and unzips the resource archive into a directory named by its MD5, and reports
 * success, error and progress to every waiting callback through two static lists guarded by one
 * lock. It also sends two ent protocol requests and turns their responses into rank info and
 * common info that are broadcast to clients. A map from pkVideoId to recorded videos is kept in
 * memory, written to a local file as JSON after each change, and read back after login. Upload
 * decisions are driven by that map and by status updates.
 */
package com.yy.mobile.qupaishenqu.core.basketball;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameCommonInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameConfig;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballRankInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.ShortVideoFileUtils;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.Md5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.config.Config;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state is gameResInfo and commonInfo, which are replaced by config and protocol callbacks,
 * and pkVideoMap, which can be swapped wholesale by an asynchronous file read.
 */
public class BasketballGameCoreImpl extends AbstractBaseCore implements BasketballModel {


    /**
     * Root for extracted resources; each resource lives in a subdirectory named by its fileMd5,
     * for example <root>/shenqu/basketball/<md5>.
     */
    private static final String cacheDir = AppConfig.getInstance().getRootDir() + File.separator + "shenqu" + File.separator + "basketball";
    /**
     * Prefix for the downloaded archive; the full path is this prefix plus the MD5, e.g.
     * .../basketball/tempzip_<md5>, so the archive sits beside the extracted directories until it
     * is deleted after unzipping.
     */
    public static final String tempZipPath = cacheDir + File.separator + "tempzip_";
    /**
     * Set only by the config listener in loadGameConfig; stays null until the first update, and
     * loadGameRes then takes its else branch and reports an error.
     */
    public BasketballGameResInfo gameResInfo;

    /**
     * Created lazily by getCommonInfo or onReceive and filled in place from the max score
     * response.
     */
    public BasketballGameCommonInfo commonInfo;
    /**
     * Location of the persisted pkVideoMap JSON; startGame writes it and queryLocalVideoInfo reads
     * it.
     */
    private FileDataParam localVideoInfoConfig = new DefaultFileDataParam(ShenquUtils.SHENQU_ROOT_DIR + File.separator + "fd", "GamePKLocalVideoInfos");
    /**
     * Keyed by pkVideoId; each list can mix entries flagged isGamePkVideoMaterials with entries
     * that are not. It can become null when the stored JSON parses to null, which is why readers
     * check for null.
     */
    private Map<String, List<VideoInfo>> pkVideoMap = new HashMap<>();
    /**
     * Each pair holds an MD5 and the shared callback list; it is used only to tell whether a
     * download for that MD5 has already started, and it is cleared in full when any download ends.
     */
    static List<Pair> pendingDownloads = new ArrayList<>();
    /**
     * Static and also the lock object for both lists, so every waiting callback gets the success,
     * error and progress events of the running download.
     */
    static List<LoadCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Protocols are registered before the instance is added as a client, so replies decoded for
     * onReceive are of known types; loading the config comes last.
     */
    public BasketballGameCoreImpl() {
        BasketballProtocol.registerProtocols();
        ICoreManagerBase.addClient(this);
        loadGameConfig();
    }

    /**
     * Registers the update listener first and only then asks for a refresh, so the refreshed
     * config reaches the listener and sets gameResInfo.
     */
    public void loadGameConfig() {

        BasketballGameConfig happyConfig = ICoreManagerBase.getCore
                (IConfigCore.class).getConfig(BasketballGameConfig.class);
        happyConfig.addListener(new ConfigListener() {
            @Override
            public void onUpdate(Config config) {
                // A null config is only logged; gameResInfo keeps whatever value it had before.
                if (config != null) {
                    BasketballGameConfig happyConfig = (BasketballGameConfig) config;
                    gameResInfo = happyConfig.getGameConfigData().gameResInfo;
                    Logger.info("BasketballGameCoreImpl", "[getBasketballGameState] [onUpdate] info:" +
                            gameResInfo);
                } else {
                    Logger.info("BasketballGameCoreImpl", "[getHappyBasketballState] [onUpdate]: config is null");
                }
            }
        });
        BasketballGameConfig config = ICoreManagerBase.getCore
                (IConfigCore.class).findConfig(BasketballGameConfig.class);
        // A refresh is requested only when findConfig returns an existing config object.
        if (config != null) {
            Logger.info("BasketballGameCoreImpl", "[getBasketballGameState] requestConfig,config=" +
                    config);
            ICoreManagerBase.getCore(IConfigCore.class).requestConfig
                    (config);
        }
    }


    @Override
    public BasketballGameResInfo getGameResInfo() {
        // May return null before the first config update.
        return gameResInfo;
    }

    /**
     * Linear scan by equals on the MD5; true means a download for that MD5 was started and has not
     * yet finished or failed.
     */
    private boolean isPendingDownload(String md5) {
        for (Pair<String, List<LoadCallback>> item : pendingDownloads) {
            if (item.first.equals(md5)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadGameRes(final LoadCallback<BasketballGameResInfo> callback) {
        Logger.info("BasketballGameCoreImpl", "initHappyBasketballResource :" + gameResInfo);
        // The download path needs a non-blank MD5, because the MD5 names both the target directory
        // and the temporary archive.
        if (gameResInfo != null && !BlankUtil.isBlank(gameResInfo.fileMd5)) {
            // The callback is notified directly when the cache is ready, and queued otherwise so
            // the download path reaches it through the shared list.
            gameResInfo.filePath = cacheDir + File.separator + gameResInfo.fileMd5;
            // checkCacheDir returns true only when the verify file exists and its MD5 matches;
            // otherwise it schedules directory creation and returns false at once.
            if (checkCacheDir(gameResInfo, true)) {
                callback.onSuccess(gameResInfo);
            } else {
                // The check and the add run under the same lock, so a second caller for the same
                // MD5 joins the queue instead of starting a second download.
                synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
                if (!isPendingDownload(gameResInfo.fileMd5)) {
                    // The pair's second element is the shared callback list itself, not a copy.
                    pendingDownloads.add(new Pair(gameResInfo.fileMd5, pendingCallbacks));
                    RequestManager.getInstance().submitDownloadRequest(gameResInfo.fileUrl, tempZipPath + gameResInfo.fileMd5, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Unzipping runs on TaskExecutor rather than directly in the response
                            // callback.
                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Same directory as the filePath set on gameResInfo before
                                        // the download.
                                        String filePath = cacheDir + File.separator + gameResInfo.fileMd5;
                                        File file = new File(tempZipPath + gameResInfo.fileMd5);
                                        // A missing archive goes through the catch block, so the
                                        // waiting callbacks get onError instead of onSuccess.
                                        if (!file.exists()) {
                                            throw new Exception("zipfile does not exist");
                                        }
                                        // The archive is deleted only after unzip returns without
                                        // throwing; if unzip throws, the archive stays on disk.
                                        AssetUtils.unzip(file, filePath, "");
                                        file.delete();
                                        // Callbacks are notified under the lock and both lists are
                                        // then cleared, so the next loadGameRes for a missing
                                        // resource starts a fresh download.
                                        synchronized (pendingCallbacks) {
                                            for (LoadCallback item : pendingCallbacks) {
                                                item.onSuccess(gameResInfo);
                                            }
                                            pendingDownloads.clear();
                                            pendingCallbacks.clear();
                                        }
                                    } catch (Exception ex) {
                                        Logger.exception("BasketballGameCoreImpl", ex);
                                        synchronized (pendingCallbacks) {
                                            for (LoadCallback item : pendingCallbacks) {
                                                item.onError("exception=" + ex.getMessage());
                                            }
                                            pendingDownloads.clear();
                                            pendingCallbacks.clear();
                                        }
                                    }
                                    Logger.info("BasketballGameCoreImpl", "[initHappyBasketballResource] decompress success, is using, info=" + gameResInfo);
                                }
                            });
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            // A failed download notifies all queued callbacks, then clears both
                            // lists so a later call can retry.
                            synchronized (pendingCallbacks) {
                            for (LoadCallback item : pendingCallbacks) {
                                item.onError("download File error :" + error.getLocalizedMessage());
                            }
                            Logger.info("BasketballGameCoreImpl", "[initHappyBasketballResource] onErrorResponse :" + error);
                            pendingDownloads.clear();
                            pendingCallbacks.clear();
                            }
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progress) {
                            // Skips reports with an unknown or zero total, which also avoids
                            // dividing by zero below.
                            if (progress.getTotal() <= 0) {
                                return;
                            }
                            if (!Logger.isAboveVerbose()) {
                                // The 100L forces long arithmetic; for example, 512 of 2048 bytes
                                // gives 512*100/2048 = 25.
                                Logger.verbose("BasketballGameCoreImpl", "percent:" + progress.getProgress() * 100L / progress.getTotal());
                            }
                            synchronized (pendingCallbacks) {
                                for (LoadCallback item : pendingCallbacks) {
                                    // Each queued callback receives the same whole-number percent,
                                    // from 0 to 100.
                                    item.onProgress(progress.getProgress() * 100L / progress.getTotal());
                                }
                            }
                        }
                    }, true);
                }
                }
            }
        } else {
            // Reached when gameResInfo is null or has no MD5. The given callback is not queued on
            // this path; it is notified directly.
            if (isResourceReady(gameResInfo)) {
                callback.onSuccess(gameResInfo);
            } else {
                // Fixed user-facing message passed to onError.
                callback.onError("找不到对应的信息，请重启应用重试！");
            }
        }
    }

    /**
     * Verifies the resource by hashing cacheDir/<fileMd5>/<verifyFile> and comparing the result
     * with verifyFileMd5, ignoring case, so "AB12" matches "ab12". A null info, a missing file or
     * an IOException all give false.
     */
    private boolean isResourceReady(BasketballGameResInfo resInfo) {
        try {
            if (resInfo != null) {
                String filePath = cacheDir + File.separator + resInfo.fileMd5 + File.separator + resInfo.verifyFile;
                boolean fileExist = BitmapUtils.fileExists(filePath);
                if (fileExist) {
                    String md5 = Md5Utils.getFileMd5(filePath);
                    return md5.equalsIgnoreCase(resInfo.verifyFileMd5);
                }
            }
        } catch (IOException ex) {
            if (!Logger.isAboveDebug()) {
                Logger.debug("BasketballGameCoreImpl", "verifyFile,ex:" + ex);
            }
        }
        return false;
    }


    /**
     * Returns true only when the resource is already verified. Otherwise, when createDir is set,
     * it queues directory creation on TaskExecutor and returns false at once, so the directory may
     * not exist yet when the caller continues. Exceptions are logged and give false.
     */
    private boolean checkCacheDir(final BasketballGameResInfo info, final boolean createDir) {
        try {
            if (!Logger.isAboveDebug()) {
                Logger.debug("BasketballGameCoreImpl", "[checkCacheDir] filePath=" + info.filePath + ", md5=" + info.fileMd5);
            }
            final File file = new File(info.filePath);
            boolean result = isResourceReady(info);
            if (result) {
                return true;
            } else {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (createDir) {
                            // The parent (cacheDir) is created first, then ensureDirectory handles
                            // the MD5 directory itself.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            ShortVideoFileUtils.ensureDirectory(info.filePath);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Logger.error("BasketballGameCoreImpl", "[checkCacheDir] ex=" + ex);
        }
        return false;
    }



    @Override
    public String getGameDirectory() {
        // Returns the MD5 directory only when the verify file passes; otherwise an empty string
        // rather than null.
        return isResourceReady(gameResInfo) ?
                cacheDir + File.separator + gameResInfo.fileMd5
                : "";
    }

    /**
     * Sends UserInfoReq with the given score placed in its userId field; the answer comes back
     * through onReceive as a BasketballRankInfo.
     */
    @Override
    public void selectPlayStyle(int score) {
        Logger.info("BasketballGameCoreImpl", "[requestUserBasketballGameRank] score=" + score);

        BasketballProtocol.UserInfoReq userInfoReq = new BasketballProtocol
                .UserInfoReq();
        // The int is wrapped in Uint32 for the protocol field.
        userInfoReq.userId = new Uint32(score);
        sendEntRequest(userInfoReq);
    }

    /**
     * Sends MaxScoreInfoReq with no fields set; the reply is handled in onReceive's
     * MaxScoreInfoRsp branch, which fills commonInfo.
     */
    @Override
    public void resetGame() {
        Logger.info("BasketballGameCoreImpl", "[requestUserMaxScoreInfo]");
        BasketballProtocol.MaxScoreInfoReq userInfoReq = new BasketballProtocol
                .MaxScoreInfoReq();
        sendEntRequest(userInfoReq);
    }

    @Override
    public BasketballGameCommonInfo getCommonInfo() {
        // Never returns null; before any reply it returns an empty instance, which onReceive later
        // fills in place, so a reference handed out here sees those values.
        if (commonInfo == null) {
            commonInfo = new BasketballGameCommonInfo();
        }
        return commonInfo;
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol protocol) {
        // Filters first by service id and then by command id; any other command is ignored.
        if (protocol.getServiceId().equals(BasketballProtocol.PortConfig.port)) {
            Uint32 commandId = protocol.getCommandId();
            if (commandId.equals(BasketballProtocol.UserInfoRsp.commandId)) {
                BasketballProtocol.UserInfoRsp userInfoResp
                        = (BasketballProtocol.UserInfoRsp) protocol;
                Logger.info("BasketballGameCoreImpl",
                        "[onReceive] userInfoResp=" + userInfoResp);
                BasketballRankInfo rankInfo = new BasketballRankInfo();
                // Each Uint32 response field is converted with intValue into the rank info.
                rankInfo.score = userInfoResp.result.intValue();
                rankInfo.defeatRate = userInfoResp.defeat.intValue();
                rankInfo.ranking = userInfoResp.index.intValue();
                rankInfo.extendInfo = userInfoResp.extendInfo;
                // Clients are notified by method name given as a string, so the client method must
                // carry exactly this name.
                ICoreManagerBase.notifyClients(IBasketballGameClient.class, "onRequestBasketballGameRankDefeat", rankInfo);
            } else if (commandId.equals(BasketballProtocol.MaxScoreInfoRsp.commandId)) {
                BasketballProtocol.MaxScoreInfoRsp maxScoreInfoResp
                        = (BasketballProtocol.MaxScoreInfoRsp) protocol;
                Logger.info("BasketballGameCoreImpl",
                        "[onReceive] maxScoreInfoResp=" + maxScoreInfoResp);
                // Reuses the existing instance when there is one, so the object returned by
                // getCommonInfo is the one that is updated.
                if (commonInfo == null) {
                    commonInfo = new BasketballGameCommonInfo();
                }
                commonInfo.userHighestScore = maxScoreInfoResp.maxScore.intValue();
                // Resource id is read as a long, unlike the int score fields.
                commonInfo.userGameLimitShareResId = maxScoreInfoResp.resId.longValue();
                commonInfo.userGameLimitShareCoverUrl = maxScoreInfoResp.photoUrl;
                commonInfo.extendInfo = maxScoreInfoResp.extendInfo;
                Logger.info("BasketballGameCoreImpl",
                        "[onReceive] mBasketballGameCommonInfo=" + commonInfo);
                ICoreManagerBase.notifyClients(IBasketballGameClient.class, "onRequestBasketballGameCommonInfo", commonInfo);
            }
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Stores the uid in preferences, then reloads the video map from file, replacing the
        // in-memory map when parsing succeeds.
        PreferenceManager.getInstance().putLong("basketball_game_last_login_user_id", uid);
        queryLocalVideoInfo();
    }

    @Override
    public void cacheVideos(String pkVideoId, List<VideoInfo> videos) {

        if (!Logger.isAboveDebug()) {
            Logger.debug("BasketballGameCoreImpl",
                    "[addBasketballGamePKVideoItem] mVideoInfoList=" + videos);
        }
        // The map can be null after a stored JSON that parsed to null.
        if (pkVideoMap == null) {
            pkVideoMap = new HashMap<>();
        }
        // Replaces any existing list for the same pkVideoId; the change stays in memory until
        // startGame writes the map out.
        pkVideoMap.put(pkVideoId, videos);
    }

    @Override
    public void removeVideo(String pkVideoId) {
        Logger.info("BasketballGameCoreImpl", "[startUploadBasketballGamePKVideo] pkVideoId=" + pkVideoId);
        // Uploads the first entry of the list for this id without changing the map; a missing or
        // empty list does nothing.
        List<VideoInfo> videoInfoList = pkVideoMap != null ? pkVideoMap.get(pkVideoId) : null;
        if (videoInfoList != null && videoInfoList.size() > 0) {
            ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfoList.get(0), null);
        }
    }

    @Override
    public void prepareShare(String pkVideoId) {
        Logger.info("BasketballGameCoreImpl", "[retryUploadVideoByPKVideoId] pkVideoId=" + pkVideoId);
        // Picks which video to upload: with two entries, the first one flagged
        // isGamePkVideoMaterials; with one entry, that entry; any other size uploads nothing.
        if (pkVideoMap != null) {
            List<VideoInfo> videoInfoList = pkVideoMap.get(pkVideoId);
            if (videoInfoList != null && videoInfoList.size() > 0) {
                // For example, [pkVideo, material] uploads only the material, while [pkVideo]
                // uploads pkVideo.
                if (videoInfoList.size() == 2) {
                    for (VideoInfo videoInfo : videoInfoList) {
                        if (videoInfo.isGamePkVideoMaterials) {
                            ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo, null);
                            break;
                        }
                    }
                } else if (videoInfoList.size() == 1) {
                    ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfoList.get(0), null);
                }
            }
        }
    }

    @Override
    public void startGame() {
        try {
            // Serializes the whole pkVideoMap to JSON bytes and submits a put to
            // localVideoInfoConfig; the result is only logged. saveVideo and updatePKVideo call
            // this after changing the map so the file follows the map.
            FileRequest request = new FilePutRequest(this
                    .getContext(), localVideoInfoConfig, JsonParser.toJson(pkVideoMap).getBytes());
            Logger.info("BasketballGameCoreImpl",
                    "[saveBasketballGameLocalVideoInfo] config,key=" + localVideoInfoConfig.getDataDir()
                            + ",value=" + localVideoInfoConfig.getDataName());
            request.setResponseListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    Logger.info("BasketballGameCoreImpl",
                            "[saveBasketballGameLocalVideoInfo onResponse] File data put %s", response);
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    Logger.error("BasketballGameCoreImpl", "[saveBasketballGameLocalVideoInfo onErrorResponse] File data put error." + error);
                }
            });
            FileRequestManager.getInstance().submit(request);
        } catch (Exception ex) {
            Logger.error("BasketballGameCoreImpl",
                    "[saveBasketballGameLocalVideoInfo] exception=" + ex);
        }
    }

    public void queryLocalVideoInfo() {
        try {
            // Asynchronous read of the saved map; nothing in this method waits for the response.
            FileRequest request = new FileGetRequest(this.getContext(), localVideoInfoConfig);
            Logger.info("BasketballGameCoreImpl",
                    "[queryBasketballGameLocalVideoInfo] config, key=" + localVideoInfoConfig.getDataDir()
                            + ", value=" + localVideoInfoConfig.getDataName());
            request.setResponseListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    // Bytes are decoded with the platform default charset.
                    String str = new String(response);
                    Logger.info("BasketballGameCoreImpl",
                            "[queryBasketballGameLocalVideoInfo] File data get %s", str);
                    try {
                        // The TypeToken keeps the generic type so Gson builds a Map<String,
                        // List<VideoInfo>> with VideoInfo values.
                        Map<String, List<VideoInfo>> videoMap = new Gson().fromJson(str, new TypeToken<Map<String, List<VideoInfo>>>() {
                        }.getType());
                        // Replaces the map wholesale, dropping in-memory entries that were not yet
                        // written out.
                        pkVideoMap = videoMap;
                        if (pkVideoMap != null) {
                            Logger.info("BasketballGameCoreImpl", "[queryBasketballGameLocalVideoInfo] mBasketballGamePKVideoMap size=" + pkVideoMap.size());
                        }
                    } catch (Exception ex) {
                        Logger.error("BasketballGameCoreImpl",
                                "[queryBasketballGameLocalVideoInfo] FileGetRequest JsonParser.parseJsonList Exception e=" + ex);
                    }
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    Logger.error("BasketballGameCoreImpl", "[queryBasketballGameLocalVideoInfo] File data get error=" + error);
                }
            });
            FileRequestManager.getInstance().submit(request);
        } catch (Exception ex) {
            Logger.error("BasketballGameCoreImpl",
                    "[queryBasketballGameLocalVideoInfo] FileGetRequest-Exception e=" + ex);
        }
    }

    @Override
    public void saveVideo(VideoInfo video, final String status) {
        Logger.info("BasketballGameCoreImpl", "[updatePKVideoStatus] status=" + status);
        if (video != null) {
            // Only videos whose resourceType equals "5" are handled. With status "0", the entry is
            // dropped and the map saved only if the local file is gone; with status "1",
            // processing continues in updatePKVideo; other statuses are ignored.
            if (StringUtils.equal(video.resourceType, "5")) {
                if (status.equals("0")) {
                    boolean isExist = AssetUtils.isFileExisted(video.url);
                    // An entry whose local file still exists is kept.
                    if (!isExist) {
                        if (pkVideoMap != null) {
                            pkVideoMap.remove(video.pkVideoId);
                        }

                        startGame();
                    }
                } else if (status.equals("1")) {
                    updatePKVideo(video);
                }
            }
        }
    }

    private void updatePKVideo(VideoInfo uploadingVideo) {
        Logger.info("BasketballGameCoreImpl", "[updatePKVideo]");
        // Looks for entries matching both pkVideoId and resourceType. A matching material entry is
        // replaced by the next entry, which is uploaded; a matching non-material entry removes the
        // whole pkVideoId from the map. The map is saved in both cases.
        List<VideoInfo> videoInfoList = pkVideoMap != null ? pkVideoMap.get(uploadingVideo.pkVideoId) : null;
        if (videoInfoList != null && videoInfoList.size() != 0) {
            for (Iterator<VideoInfo> it = videoInfoList.iterator(); it.hasNext(); ) {
                VideoInfo videoInfo = it.next();
                Logger.info("BasketballGameCoreImpl",
                        "[updatePKVideo] uploadingVideo.pkVideoId=" + uploadingVideo.pkVideoId
                                + ", iterVideo.pkVideoId=" + videoInfo.pkVideoId
                                + ", uploadingVideoType=" + uploadingVideo.resourceType
                                + ", iterVideoType=" + videoInfo.resourceType);
                Logger.info("BasketballGameCoreImpl",
                        "[updatePKVideo] videoInfo.hashCode=" + videoInfo.hashCode()
                                + ", uploadingVideo=" + uploadingVideo.hashCode());
                if (StringUtils.equal(videoInfo.pkVideoId, uploadingVideo.pkVideoId)
                        && StringUtils.equal(videoInfo.resourceType, uploadingVideo.resourceType)) {
                    if (videoInfo.isGamePkVideoMaterials) {
                        it.remove();
                        // Takes the entry after the removed one. Example: [material type 5,
                        // pkVideo type 5] with a material type 5 update removes the material,
                        // copies the material URLs into pkVideo and uploads it, leaving [pkVideo].
                        videoInfo = it.next();
                        Logger.info("BasketballGameCoreImpl", "[updatePKVideo] materialVideo");
                        if (videoInfo != null && StringUtils.equal(videoInfo.resourceType, "5")) {
                            ensureUpdateExtendInfo(uploadingVideo, videoInfo);
                            ICoreManagerBase.getCore(IShenquVideoCore.class)
                                    .uploadVideo(videoInfo, null);
                        }
                        // Puts back the same list, which was already changed in place through the
                        // iterator.
                        pkVideoMap.put(uploadingVideo.pkVideoId, videoInfoList);
                        startGame();
                    } else {
                        Logger.info("BasketballGameCoreImpl", "[updatePKVideo] pkVideo");
                        pkVideoMap.remove(uploadingVideo.pkVideoId);
                        startGame();
                    }
                }
            }
        }
    }

    /**
     * 更新拓展信息,将pk素材的的下载地址更新到extendInfo里
     */
    private void ensureUpdateExtendInfo(VideoInfo pkResVideo, VideoInfo materialVideo) {
        // The extend info starts from pkResVideo's existing object when it has one, and that same
        // JSONObject reference is then assigned to materialVideo.
        JSONObject uploadExtendInfo = pkResVideo.uploadExtendInfo;
        try {
            if (uploadExtendInfo == null) {
                uploadExtendInfo = new JSONObject();
            }
            // Adds pkResVideo's resurl under material_url and its snapshotaddr under
            // material_snapshot.
            uploadExtendInfo.put("material_url", pkResVideo.resurl);
            uploadExtendInfo.put("material_snapshot", pkResVideo.snapshotaddr);
            materialVideo.uploadExtendInfo = uploadExtendInfo;
            Logger.info("BasketballGameCoreImpl",
                    "[ensureUpdateExtendInfo] uploadExtendInfo=" + uploadExtendInfo);
        } catch (JSONException ex) {
            Logger.error("BasketballGameCoreImpl",
                    "[prepareUploadBasketballGameVideo] convert game info error, ex=" + ex);
        }
    }

    @Override
    public VideoInfo getVideo(String pkVideoId) {
        // Returns the first entry for the id that is not flagged as material, or null when the
        // map, the list or such an entry is missing.
        if (pkVideoMap != null) {
            List<VideoInfo> videoList = pkVideoMap.get(pkVideoId);
            if (videoList != null) {
                for (VideoInfo info : videoList) {
                    if (!info.isGamePkVideoMaterials) {
                        Logger.info("BasketballGameCoreImpl",
                                "[getPKVideoIdUnionVideo] pkVideoId=" + pkVideoId
                                        + ", videoId=" + info.videoId);
                        return info;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public boolean isGameReady() {
        BasketballGameResInfo gameResInfo = getGameResInfo();
        ShortVideoRecordCore core = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
        // A missing core, game resource info or play-style config all mean not ready; the
        // downloaded files are not checked here.
        if (core == null || gameResInfo == null || core.getPlayStyleConfig() == null) {
            return false;
        }
        boolean serverEntry = core.getPlayStyleConfig().hasBasketBallPermission();
        // Any gameSwitch value other than 1 turns the entry off, even when the permission is
        // granted.
        boolean basketBallEntry = gameResInfo.gameSwitch == 1;

        Logger.info("BasketballGameCoreImpl", "[canShowBasketBallEntry] serverEntry=" + serverEntry + ",basketBallEntry=" + basketBallEntry);

        return serverEntry && basketBallEntry;
    }



}
