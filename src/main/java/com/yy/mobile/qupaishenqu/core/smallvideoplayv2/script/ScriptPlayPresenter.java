/*
 * Drives the script-demo part of the small-video player. When the played video is a script-play
 * resource, it asks the record core to prepare recording. Camera-client events then report whether
 * the script permission passed and deliver the parsed script, which is stored on the record core
 * and forwarded to the attached ScriptPlayView. Materials are resolved one config at a time: a
 * cached file marks the config finished, and otherwise the record core's stored config decides
 * whether a download entry is written. The play info from setPlayInfo is shared state that gates
 * the permission check and supplies the resId for statistics, so it should be set first.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.script;

import android.content.Context;
import android.os.Build;

import com.yy.mobile.qupaishenqu.core.IShenquRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.statistic.report.LiveStatistic;
import com.yy.mobile.qupaishenqu.ui.camera.CameraConfigInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.mvp.presenter.BasePresenter;
import com.yy.mobile.sdkwrapper.player.CacheManagerWrapper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.YLog;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

import java.util.ArrayList;

/**
 * @See ScriptPlayView
 * 视频播放器，引导剧本，演示效果展示Presenter
 */
public class ScriptPlayPresenter extends BasePresenter<ScriptPlayView> {

    private static final String TAG = "ScriptPlayPresenter";

    /**
     * 小视频播放信息
     */
    private SmallVideoPlayInfo playInfo;

    public void checkScriptPlayPermission() {
        // Does nothing unless play info was set and its resourceType equals the SCRIPT_PLAY value.
        if (playInfo != null && playInfo.resourceType == SmallVideoLabelType.SCRIPT_PLAY.getValue()) {
            YLog.info(TAG, "checkScriptPlayPermission");
            IShenquRecordCore shenquRecordCore = ICoreManagerBase.getCore(IShenquRecordCore.class);
            shenquRecordCore.prepareRecord();
        }
    }

    /**
     * 获取素材信息
     *
     * @param resId 资源id
     */
    public void getUserAndMatchMaterials(long resId) {
        YLog.info(TAG, "getUserAndMatchMaterials, resId: %d", resId);
        // Only records resId as the record core's current resource id; no request is made here.
        IShenquRecordCore shenquRecordCore = ICoreManagerBase.getCore(IShenquRecordCore.class);
        shenquRecordCore.setCurrentResId(resId);
    }

    /**
     * Whichever branch runs, the config is appended to matchMaterial exactly once per call, with
     * no duplicate filtering.
     */
    public void prepareMaterial(Context context, CameraConfigInfo config, ArrayList<CameraConfigInfo> matchMaterial) {
        // A null or empty path from the player cache for the config's resurl means the file is not
        // cached yet.
        String path = CacheManagerWrapper.INSTANCE.getCacheFileByURL(context, config.resurl);
        if (!StringUtils.isNotEmpty(path)) {// 道具未下载
            resolveDownloadTask(config, matchMaterial);
        } else {
            // Cached case: the config is updated in place to FINISH with the cached path, and the
            // record core is not consulted.
            config.state = IMusicStoreClient.DownLoadState.FINISH;
            config.downloadPath = path;
            matchMaterial.add(config);
        }
    }

    private void resolveDownloadTask(CameraConfigInfo config, ArrayList<CameraConfigInfo> matchMaterial) {
        // 道具未下载，优先下载道具
        IShenquRecordCore shenquRecordCore = ICoreManagerBase.getCore(IShenquRecordCore.class);
        // The record core keeps stored configs keyed by resurl; a null result means no record
        // exists yet.
        CameraConfigInfo dbConfig = shenquRecordCore.getCameraConfig(config.resurl);
        if (dbConfig == null) { // 无记录，创建
            // With no record, the config is stored with whatever state the caller gave it.
            shenquRecordCore.setCameraConfig(config);
        } else {
            if (dbConfig.state != IMusicStoreClient.DownLoadState.FINISH
                    && dbConfig.state != IMusicStoreClient.DownLoadState.DOWNLOADING) { // 非下载完成，且非下载中
                // Any state other than FINISH or DOWNLOADING sets the style key to the stored
                // resurl and then overwrites the stored config with this one.
                shenquRecordCore.setStyleKey(dbConfig.resurl);
                shenquRecordCore.setCameraConfig(config);
            } else if (dbConfig.state == IMusicStoreClient.DownLoadState.FINISH && !StringUtils.isNotEmpty(dbConfig.downloadPath)) {// 下载完成，但是下载路径无效（资源不完整）
                shenquRecordCore.setStyleKey(dbConfig.resurl);
                shenquRecordCore.setCameraConfig(config);
            } else if (dbConfig.state == IMusicStoreClient.DownLoadState.FINISH) {
                config.state = IMusicStoreClient.DownLoadState.FINISH;
                config.downloadPath = dbConfig.downloadPath;
            }
            // 下载中则不做处理
        }
        // This is reached in every branch, including DOWNLOADING, where the config keeps the state
        // the caller supplied.
        matchMaterial.add(config);
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void checkVideoScriptPermission(boolean isPass) {
        YLog.info(TAG, "checkVideoScriptPermission isPass = " + isPass);
        // A passing result is dropped when no view is attached or the device is below API 18
        // (JELLY_BEAN_MR2).
        if (isViewAttached() && isPass && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.onScriptPermissionPassed();
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void parseMatchScriptAndScenes(ScriptInfo scriptInfo) {
        YLog.info(TAG, "parseMatchScriptAndScenes scriptInfo = " + scriptInfo);
        if (isViewAttached()) {
            if (scriptInfo == null) {
                // A null script takes the same path as the error event.
                parseMatchScriptAndScenesError();
            } else {
                // The resId comes from getResId, so it is reported as 0 when no play info was set.
                LiveStatistic.report("5", 4L, getResId(), "0", scriptInfo.getId());
                IShenquRecordCore shenquRecordCore = ICoreManagerBase.getCore(IShenquRecordCore.class);
                // The script is stored on the record core before the view shows it.
                shenquRecordCore.setScriptInfo(scriptInfo);
                view.showScriptInfo(scriptInfo);
            }
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void parseMatchScriptAndScenesError() {
        YLog.info(TAG, "parseMatchScriptAndScenesError");
        if (isViewAttached()) {
            view.onScriptParseError();
        }
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    /**
     * Returns 0 when no play info has been set.
     */
    private long getResId(){
        if (this.playInfo != null) {
            return this.playInfo.resId;
        } else {
            return 0;
        }
    }
}
