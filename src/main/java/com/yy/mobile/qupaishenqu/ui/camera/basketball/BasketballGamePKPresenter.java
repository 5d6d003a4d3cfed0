/*
 * Drives a basketball PK recording against a chosen opponent video. It reads the opponent from the
 * launch extras and makes that video playable from the player cache, from an earlier download
 * record or by a new download. Later it exports and queues the user's recording with opponent data
 * attached. It registers with ICoreManagerBase on construction, so user-info, download, auth and
 * connectivity events arrive through the @CoreEvent methods and update selectedVideoInfo and
 * playInfo, the state that all steps share. Loading progress goes back to the view through
 * handlePKVideoLoadingPopup. handleBundleExtra supplies the data the other steps work on, and
 * release ends event delivery.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.qupaishenqu.ui.camera.CameraActivityHost;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.sdkwrapper.player.CacheManagerWrapper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.FileSignUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.Sha1Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketballGamePKPresenter implements IBasketballGamePKPresenter {

    private final String TAG = "BasketballGamePKPresenter";

    /**
     * Held as a Context but cast to BasketballGameRecordActivity when a download error dialog is
     * shown, so the Activity passed in must be one.
     */
    private Context context;
    private BasketballGameRecordView recordView;
    /**
     * Opponent video from the launch extras, which also collects both nicknames for the share
     * text; null before handleBundleExtra and after release.
     */
    private PKSelectedVideoInfo selectedVideoInfo;
    /**
     * Playback and download state of the opponent video; preparePKVideo refills it, and its FINISH
     * state decides whether login and network events start another attempt.
     */
    private VideoDownloadInfo playInfo;

    /**
     * The Activity must implement BasketballGameRecordView or the cast throws ClassCastException;
     * registering here keeps core events coming until release removes the client.
     */
    public BasketballGamePKPresenter(Activity context, CameraActivityHost host) {
        ICoreManagerBase.addClient(this);
        this.context = context;
        recordView = (BasketballGameRecordView) context;
        playInfo = new VideoDownloadInfo();
    }

    /**
     * 可跳转引导：PK赛页面跳转过来的数据，记录需要PK的视频信息
     */
    @Override
    public void handleBundleExtra(Bundle extra) {
        // A null Bundle does nothing: no PK data is read and the screen does not exit.
        if (null != extra) {
            // A missing key leaves null, which is replaced by an empty info whose blank URL sends
            // control to the else branch.
            selectedVideoInfo = (PKSelectedVideoInfo) extra.getSerializable("basketball_game_pk_extra_info_key");
            if (selectedVideoInfo == null) {
                selectedVideoInfo = new PKSelectedVideoInfo();
            }
            // A PK needs a non-empty vs_material_url. Without one the view gets exitWithError(1)
            // and no material is prepared.
            if (hasVideoMaterial()) {//有PK参数传入，即选中某个视频进行PK赛
                Logger.info(TAG, "[handleBundleExtra] mPKSelectedVideoInfo=" + selectedVideoInfo);
                // Playback preparation starts first; the two user-detail requests below are
                // answered later through onRequestDetailUserInfo, which fills the nicknames.
                preparePKVideo();//解析用户视频数据, 准备PK视频
                //获取用户详细信息
                ((IUserCore) ICoreManagerBase.getCore(IUserCore.class)).requestDetailUserInfo(LoginUtil.getUid(), false);
                ((IUserCore) ICoreManagerBase.getCore(IUserCore.class)).requestDetailUserInfo(selectedVideoInfo.vs_uid, false);
            } else {//无PK参数传入
                recordView.exitWithError(1);
            }
        }
    }

    /**
     * 判断被PK视频是否有效可用
     */
    private boolean hasVideoMaterial() {
        // Only the material URL is checked; resid, uid and score may still be empty.
        if (selectedVideoInfo != null && !StringUtils.isEmpty(selectedVideoInfo.vs_material_url)) {
            return true;
        }
        return false;
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean ischace, CoreError error) {
        Logger.info(this, "onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + ischace);
        // Replies with an error, uid 0 or no user, and replies after release, are ignored.
        if (error == null && uid != 0 && userInfo != null && selectedVideoInfo != null) {
            // Example with logged-in uid 100 and vs_uid 200: a reply for 100 sets mineNickName,
            // one for 200 sets vsNickName, and a reply for any other uid changes nothing.
            if (uid == LoginUtil.getUid()) {
                selectedVideoInfo.mineNickName = userInfo.nickName;
            } else if (uid == selectedVideoInfo.vs_uid) {
                selectedVideoInfo.vsNickName = userInfo.nickName;
            }
            // Self-PK: when vs_uid is the logged-in uid, the else-if above never runs for that
            // reply, so this copies the same nickname into vsNickName too.
            if (uid == LoginUtil.getUid() && selectedVideoInfo.vs_uid == LoginUtil.getUid()) {
                selectedVideoInfo.vsNickName = userInfo.nickName;
            }
        }
    }

    @Override
    public PKSelectedVideoInfo getSelectedVideoInfo() {
        // Never returns null; before handleBundleExtra or after release, callers get a new empty
        // info instead of the opponent data.
        if (selectedVideoInfo == null) {
            selectedVideoInfo = new PKSelectedVideoInfo();
        }
        return selectedVideoInfo;
    }

    @Override
    public VideoDownloadInfo getVideoPlayInfo() {
        // Same lazy creation as getSelectedVideoInfo, so callers never see null.
        if (playInfo == null) {
            playInfo = new VideoDownloadInfo();
        }
        return playInfo;
    }

    /**
     * 准备PK视频
     */
    private void preparePKVideo() {
        ArrayList<VideoDownloadInfo> downloadInfos = new ArrayList<>();
        if (playInfo == null) {
            playInfo = new VideoDownloadInfo();
        }
        // Each call rebuilds playInfo from selectedVideoInfo, so retries after an error, a login
        // or a reconnect start again from the opponent data; state and downloadPath keep their old
        // values until a branch below sets them.
        playInfo.type = VideoConstants.VideoPlayType.JOY_PK_RECORD_PLAY;
        playInfo.duration = selectedVideoInfo.duration;
        // vs_resid must be empty, which gives 0, or a decimal long; Long.valueOf throws
        // NumberFormatException for anything else.
        playInfo.resId = StringUtils.isEmpty(selectedVideoInfo.vs_resid) ? 0L : Long.valueOf(selectedVideoInfo.vs_resid);
        playInfo.resurl = selectedVideoInfo.vs_material_url;
        playInfo.snapshoturl = selectedVideoInfo.vs_material_snapshot;
        checkCachedFile(playInfo, downloadInfos);
    }

    /**
     * deal cached file
     */
    private void checkCachedFile(VideoDownloadInfo playInfo, ArrayList<VideoDownloadInfo> downloadInfos) {
        Logger.info(TAG, "[getCacheFilePath] info=" + playInfo);
        // The player cache, keyed by the material URL, is checked first; a file there skips the
        // download records entirely.
        String cacheFile = CacheManagerWrapper.INSTANCE.getCacheFileByURL(context, playInfo.resurl);
        if (FileUtils.isFileExist(cacheFile)) {
            playInfo.state = IMusicStoreClient.DownLoadState.FINISH;
            playInfo.downloadPath = cacheFile;
            Logger.info(TAG, "[getCacheFilePath] downloadPath=" + cacheFile);
            downloadInfos.add(playInfo);
            // msgId 1 tells the view the opponent video is ready on disk; 0, sent in
            // downloadIfNeeded, tells it the video still has to come through ShortVideoRecordCore.
            notifyRecordState(1, true);
        } else {
            downloadIfNeeded(playInfo, downloadInfos);
        }
    }

    /**
     * 查找已有的下载记录，必要时重新下载
     */
    private void downloadIfNeeded(VideoDownloadInfo info, ArrayList<VideoDownloadInfo> downloadInfos) {
        // An earlier download record is looked up by URL, and its state picks one of the branches
        // below.
        VideoDownloadInfo findinfo = ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).findCameraMode(info.resurl);
        // No record: the info goes to the core as new and the view is told to wait with 0.
        if (findinfo == null) {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(info);
            notifyRecordState(0, true);
        } else if (findinfo.state != IMusicStoreClient.DownLoadState.FINISH && findinfo.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setSourcePath(findinfo.resurl);
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(info);
            // Reached for a record in any state other than FINISH or DOWNLOADING: setSourcePath
            // runs on the old record's URL before setCameraMode, and the view waits.
            notifyRecordState(0, true);
        } else if (findinfo.state == IMusicStoreClient.DownLoadState.FINISH && !FileUtils.isFileExist(findinfo.downloadPath)) {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setSourcePath(findinfo.resurl);
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(info);
            // A FINISH record whose file is gone is handled like a failed one and handed over
            // again.
            notifyRecordState(0, true);
        } else if (findinfo.state == IMusicStoreClient.DownLoadState.FINISH) {
            // Finished with the file present: the earlier path is reused and the view is told the
            // video is ready.
            info.state = IMusicStoreClient.DownLoadState.FINISH;
            info.downloadPath = findinfo.downloadPath;
            notifyRecordState(1, true);
        }
        // A record still DOWNLOADING matches no branch, so nothing goes to the core or the view
        // and completion is left to onDownloadResponse; the info is added in every case.
        downloadInfos.add(info);
    }

    /**
     * 视频下载状态回调
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo videoDownloadInfo) {
        // DOWNLOADING progress is ignored; only FINISH and ERROR reach the view.
        if (videoDownloadInfo.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (videoDownloadInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                notifyRecordState(1, true);
            } else if (videoDownloadInfo.state == IMusicStoreClient.DownLoadState.ERROR) {
                ((BasketballGameRecordActivity) context).getLinkDialog().showOkCancelDialog(context.getString(R.string.basketball_game_pk_load_failed), "重新开启", "取消并退出", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // A retry rebuilds playInfo and checks the cache and the download record
                        // again before any new download.
                        preparePKVideo();
                    }

                    @Override
                    public void onCancel() {
                        if (recordView != null) {
                            // Cancel ends the game through the view, and nothing is retried.
                            recordView.endGame();
                        }
                    }
                });
            }
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] extendInfo, int reason) {
        // The current opponent URL goes to setSourcePath, the same call downloadIfNeeded makes
        // before handing over a failed or missing record again.
        if (playInfo != null && !StringUtils.isEmpty(playInfo.resurl)) {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setSourcePath(playInfo.resurl);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        Logger.info(TAG, "onLoginSuccessd userId:%d", uid);
        // After login, preparation reruns only for a valid PK whose playInfo is neither FINISH nor
        // DOWNLOADING; this class itself only ever sets FINISH on playInfo.
        if (hasVideoMaterial() && playInfo != null && (playInfo.state != IMusicStoreClient.DownLoadState.FINISH && playInfo.state != IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            preparePKVideo();
        }
    }

    /**
     * 网络变化回调
     */
    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previous, IConnectivityCore.ConnectivityState current) {
        // The log string is built only when debug logging is on.
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[onConnectivityChange] previousState=" + previous + ", currentState=" + current);
        }
        // Only a change away from NetworkUnavailable leads to a retry; changes between connected
        // states do nothing.
        if (previous == IConnectivityCore.ConnectivityState.NetworkUnavailable) {//连接可用
            // playInfo is used here without a null check; release removes the client before it
            // clears the field.
            if (NetworkUtils.isNetworkAvailable(context) && hasVideoMaterial() && playInfo.state != IMusicStoreClient.DownLoadState.FINISH) {
                preparePKVideo();
            }
        }
    }

    /**
     * 更新游戏状态
     */
    private void notifyRecordState(int msgId, boolean success) {
        // Updates are dropped after release; every call in this class passes success as true.
        if (recordView != null) {
            recordView.handlePKVideoLoadingPopup(msgId, success);
        }
    }

    /**
     * 准备上传PK赛视频
     */
    @Override
    public void prepareUploadPKVideo(VideoInfo uploadInfo) {
        Logger.info(TAG, "[onPrepareUploadPKVideo]");
        // A null info or an empty resourceType returns with no callback and no event.
        if (uploadInfo == null || StringUtils.isEmpty(uploadInfo.resourceType)) {
            return;
        }
        // Two copies are built. sourceVideoInfo is flagged as PK material, and exportVideoInfo,
        // copied from it, is the one that gets signed and exported; both carry the same pkVideoId.
        final VideoInfo sourceVideoInfo = uploadInfo.copy();
        // The current time in milliseconds, as a string, ties the cached pair together in
        // BasketballModel.
        final String videoUUID = String.valueOf(System.currentTimeMillis());
        final List<VideoInfo> videoList = new ArrayList<>();
        sourceVideoInfo.pkVideoId = videoUUID;
        sourceVideoInfo.isGamePkVideoMaterials = true;
        videoList.add(sourceVideoInfo);

        final VideoInfo exportVideoInfo = sourceVideoInfo.copy();
        exportVideoInfo.isGamePkVideoMaterials = false;
        // Signature and hash failures are only logged; the fields keep what the copy held, and
        // preparation goes on.
        try {
            exportVideoInfo.orisign = FileSignUtils.getFileSHAString(exportVideoInfo.mExportUrl);
        } catch (Throwable throwable) {
            Logger.error(TAG, "[prepareVideoDataUpload] getFileSHAString file=" + exportVideoInfo.mExportUrl + ", error=" + throwable);
        }
        // url switches to the exported file, so finalsign and sha1 below hash the same file as
        // orisign.
        exportVideoInfo.url = exportVideoInfo.mExportUrl;
        try {
            exportVideoInfo.finalsign = FileSignUtils.getFileSHAString(exportVideoInfo.url);
            exportVideoInfo.sha1 = Sha1Utils.getFileSha1(exportVideoInfo.url);
        } catch (Exception e) {
            Logger.error(TAG, "[prepareUploadBasketballGameVideo] getFileSHAString file=" + exportVideoInfo.url + ", error=" + e);
        }
        // videoId is the exported file's name; for example, a url ending in /abc.mp4 gives
        // abc.mp4.
        exportVideoInfo.videoId = new File(exportVideoInfo.url).getName();
        setVideoExtendInfo(exportVideoInfo);
        setVideoDescribeInfo(exportVideoInfo);
        // Cleared so that no screenshot carried over from the input is kept unless the capture
        // below supplies one.
        exportVideoInfo.screenShot = null;
        BasketballGamePKSnapshotGenerator snapshotGenerator = new BasketballGamePKSnapshotGenerator();
        // The capture point is the duration minus 0.05, just before the end; a duration of 10.0
        // captures at 9.95.
        snapshotGenerator.generateLastFrameSnapshot(exportVideoInfo.url, exportVideoInfo.duration-0.05, new BasketballGamePKSnapshotGenerator.SnapshotCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(String error) {
                // Only logs; the export starts only from onEnd or onCapture.
                Logger.info(TAG, "[onPrepareUploadPKVideo] generateVideoSnapshot onError, error=" + error);
            }

            @Override
            public void onEnd() {
                Logger.info(TAG, "[onEnd]");
                // No snapshot file was found, so the export goes ahead with screenShot left null.
                saveAndUploadVideoInfo(videoList, videoUUID, exportVideoInfo);
            }

            @Override
            public void onCapture(String snapshotPath) {
                Logger.info(TAG, "[onFinishCapture] snapshotPath=" + snapshotPath);
                // The generator reports either onCapture or onEnd for each end of the capture, so
                // the export runs once, with the copied snapshot as the cover.
                exportVideoInfo.screenShot = snapshotPath;
                saveAndUploadVideoInfo(videoList,videoUUID,exportVideoInfo);
            }
        });
    }

    /**
     * 缓存视频预览图，并初始化上传任务
     */
    private void saveAndUploadVideoInfo(final List<VideoInfo> videoList, final String videoUUID, final VideoInfo exportVideoInfo) {
        // The cached list ends up as [material copy, export copy], in that order, and is cached
        // only after the export succeeds. Failure caches nothing and sends a failed upload event.
        Logger.info(TAG, "[saveAndUploadVideoInfo]");
        ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).exportVideo(
                exportVideoInfo, R.drawable.bg_basketball_game_share_default_holder, new IShenquVideoCore.VideoOperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "[OnGetMediaInfoListener] onSuccess");
                        // cacheVideos, startGame and removeVideo run in this order under the same
                        // videoUUID, and the result event is sent after them.
                        videoList.add(exportVideoInfo);
                        ((BasketballModel) ICoreManagerBase.getCore(BasketballModel.class)).cacheVideos(videoUUID, videoList);
                        ((BasketballModel) ICoreManagerBase.getCore(BasketballModel.class)).startGame();
                        ((BasketballModel) ICoreManagerBase.getCore(BasketballModel.class)).removeVideo(videoUUID);
                        ((IHandlerCore) ICoreManagerBase.getCore(IHandlerCore.class)).notifyClients(IBasketballGameClient.class, "onBasketballGameUpload", new VideoRecordEventResult(true, exportVideoInfo));
                    }

                    @Override
                    public void onFailure() {
                        Logger.info(TAG, "[OnGetMediaInfoListener] onError");
                        ((IHandlerCore) ICoreManagerBase.getCore(IHandlerCore.class)).notifyClients(IBasketballGameClient.class, "onBasketballGameUpload", new VideoRecordEventResult(true, "export failed"));
                    }
                });
    }

    /**
     * 设置篮球游戏扩展数据（游戏对手信息）
     */
    private void setVideoExtendInfo(VideoInfo videoInfo) {
        Logger.info(TAG, "[setVideoExtendInfo]");
        // An existing uploadExtendInfo is extended in place; only a missing one is created, with
        // score and combo starting at 0.
        JSONObject jsonInfo = videoInfo.uploadExtendInfo;
        try {
            if (jsonInfo == null) {
                jsonInfo = new JSONObject();
                jsonInfo.put("basketballGameScore", 0);
                jsonInfo.put("basketballGameCombo", 0);
            }
            if (selectedVideoInfo != null) {
                // org.json's put with a null value removes the key, so a null opponent field
                // leaves no entry.
                jsonInfo.put("vs_uid", selectedVideoInfo.vs_uid);
                jsonInfo.put("vs_resid", selectedVideoInfo.vs_resid);
                jsonInfo.put("vs_material_url", selectedVideoInfo.vs_material_url);
                jsonInfo.put("vs_material_snapshot", selectedVideoInfo.vs_material_snapshot);
            }
            videoInfo.uploadExtendInfo = jsonInfo;
        } catch (JSONException ex) {
            // On JSONException an existing object may be left partly filled, and a newly created
            // one is not assigned.
            Logger.error(TAG, "[prepareUploadBasketballGameVideo] convert game info error, ex=" + ex);
        }
    }

    private void setVideoDescribeInfo(VideoInfo videoInfo) {
        Logger.info(TAG, "[setVideoDescribeInfo]");
        String describeinfo = null;
        // Null nicknames become empty strings so the text never reads null; for example, a missing
        // opponent name ends the text right after 对手.
        if (selectedVideoInfo != null && selectedVideoInfo.mineNickName == null) {
            selectedVideoInfo.mineNickName = "";
        }
        if (selectedVideoInfo != null && selectedVideoInfo.vsNickName == null) {
            selectedVideoInfo.vsNickName = "";
        }
        if (selectedVideoInfo != null && videoInfo != null) {
            int mineScore = videoInfo.basketballGameScore;
            // The opponent score is a string; an empty or non-numeric one counts as 0.
            int vsScore = parseScore(selectedVideoInfo.vs_basketballGameScore);
            // Example with own score 30: an opponent score of "25" names mineNickName with 30,
            // "40" names vsNickName with 40, and "30" gives the draw text; in a self-PK the
            // opponent score is ignored.
            if (selectedVideoInfo.vs_uid != LoginUtil.getUid()) {
                if (mineScore > vsScore) {
                    String score = "" + mineScore;
                    describeinfo = "#欢乐篮球#" + selectedVideoInfo.mineNickName + "以" + score + "分击败了对手" + selectedVideoInfo.vsNickName;
                } else if (mineScore < vsScore) {
                    String score = "" + vsScore;
                    describeinfo = "#欢乐篮球#" + selectedVideoInfo.vsNickName + "以" + score + "分击败了对手" + selectedVideoInfo.mineNickName;
                } else {
                    describeinfo = "#欢乐篮球#" + selectedVideoInfo.mineNickName + "和" + selectedVideoInfo.vsNickName + "打成了平手!";
                }
            } else {
                describeinfo = "#欢乐篮球#" + selectedVideoInfo.mineNickName + "与自己较量并夺得了" + mineScore + "分";
            }
        }
        // With no selectedVideoInfo, the description is set to null.
        videoInfo.describe = describeinfo;
    }

    private int parseScore(String num) {
        int score = 0;
        try {
            // Integer.parseInt throws on null, empty or non-numeric input; each case is caught
            // here and the result stays 0, while "12" gives 12.
            score = Integer.parseInt(num);
        } catch (Exception e) {
            Logger.info(TAG, "[InitViewAndData] num=" + num + ",parseInt error" + e);
        }
        return score;
    }

    @Override
    public void release() {
        // Removing the client first stops further core events before the fields they read are
        // cleared; afterwards the getters return new empty objects.
        ICoreManagerBase.removeClient(this);
        selectedVideoInfo = null;
        playInfo = null;
        recordView = null;
        context = null;
    }
}
