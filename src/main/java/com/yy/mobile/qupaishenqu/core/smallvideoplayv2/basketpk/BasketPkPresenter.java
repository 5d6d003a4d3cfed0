/*
 * Turns the current video's basketball-game extension JSON into a PKSelectedVideoInfo used to
 * start a PK. The play info must be set through setPlayInfo before either getter is called. Both
 * getters share parsePkInfo and differ only in the isCo flag they pass. Which JSON field is read
 * depends on the video's resource type. A single-player game requested as a co-game is built here
 * from the play info itself; every other case is handed to SmallVideoPlayInfoConverter.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.basketpk;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.yy.mobile.qupaishenqu.core.PKVideoExtInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoPlayInfoConverter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

/**
 * 篮球赛PK相关逻辑处理
 */
public class BasketPkPresenter extends BasePresenter<BasketPkView> {

    private SmallVideoPlayInfo videoPlayInfo;

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.videoPlayInfo = playInfo;
    }

    @Nullable
    public PKSelectedVideoInfo getPkInfo() {
        return parsePkInfo(false);
    }

    @Nullable
    public PKSelectedVideoInfo getCoBasketballPkInfo() {
        return parsePkInfo(true);
    }

    @Nullable
    private PKSelectedVideoInfo parsePkInfo(boolean isCo) {
        String pkExtInfo = null;
        PKSelectedVideoInfo pkSelectedVideoInfo = null;
        if (this.videoPlayInfo != null) {
            pkSelectedVideoInfo = new PKSelectedVideoInfo();
            // resourceType is narrowed to int so it can be compared with the label values from
            // SmallVideoLabelType.
            final int sourceType = (int) this.videoPlayInfo.resourceType;
            if (sourceType == SmallVideoLabelType.BasketballGame.getValue()) {
                pkExtInfo = videoPlayInfo.singleBasketballVideoExtInfo; //单人篮球赛
            } else if (sourceType == SmallVideoLabelType.PK_PLAY.getValue()) {
                pkExtInfo = videoPlayInfo.pkBasketballVideoExtInfo; //PK篮球赛
            }
            if (!StringUtils.isNullOrEmpty(pkExtInfo)) {
                try {
                    PKVideoExtInfo pkVideoExtInfo = new Gson().fromJson(pkExtInfo, PKVideoExtInfo.class);
                    // A single-player game requested as a co-game becomes the opponent side of a
                    // PK. The result is marked as a PK_PLAY resource, and the vs_ fields take this
                    // video's owner, id, URLs and duration, plus the score and combo parsed from
                    // the JSON.
                    if (sourceType == SmallVideoLabelType.BasketballGame.getValue() && isCo) {
                        pkSelectedVideoInfo.mVideoResourceType = SmallVideoLabelType.PK_PLAY.getValue() + "";
                        pkSelectedVideoInfo.vs_uid = videoPlayInfo.ownerId;
                        pkSelectedVideoInfo.vs_resid = videoPlayInfo.resId + "";
                        pkSelectedVideoInfo.vs_material_url = videoPlayInfo.videoUrl;
                        pkSelectedVideoInfo.vs_material_snapshot = videoPlayInfo.snapshotUrl;
                        pkSelectedVideoInfo.vs_basketballGameScore = pkVideoExtInfo.basketballGameScore;
                        pkSelectedVideoInfo.vs_basketballGameCombo = pkVideoExtInfo.basketballGameCombo;
                        pkSelectedVideoInfo.duration = videoPlayInfo.duration;
                    } else {
                        pkSelectedVideoInfo = SmallVideoPlayInfoConverter.buildPkSelectedVideo(pkVideoExtInfo, isCo);
                    }
                    Logger.info("BasketPkPresenter", "[createCoBasketballGamePKBtnItem] pkVideoExtInfo=" +
                            pkVideoExtInfo + ", pkSelectedVideoInfo=" + pkSelectedVideoInfo);
                } catch (Throwable throwable) {
                    Logger.error("BasketPkPresenter", "[getPkInfo] throwable=" + throwable);
                }
            }
        }
        return pkSelectedVideoInfo;
    }
}
