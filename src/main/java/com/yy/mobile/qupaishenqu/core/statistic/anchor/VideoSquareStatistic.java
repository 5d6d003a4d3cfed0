/*
 * Gathers exposure records for videos shown in a list and uploads them in batches as type 1
 * reports. addBrowseInfo queues each video not seen before into pendingBrowseInfos and remembers
 * it in browseInfos. A delayed task sends the pending list together with the exposure position
 * every interval and reschedules itself, stopping when nothing is pending. setClickPos marks a
 * click on a queued record before it is sent, and the exposure position setters change the value
 * attached to the next report.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import com.google.gson.Gson;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.CommonParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 曝光用户行为统计
 */
public class VideoSquareStatistic {
    private static VideoSquareStatistic INSTANCE;
    private SquareStatisticReport squareReport;
    /**
     * Videos already seen, used only to skip duplicates; uploads never clear it, and it holds at
     * most 500 entries by dropping the oldest.
     */
    private List<DislikeInfo> browseInfos;
    /**
     * Videos waiting for the next upload; each upload empties it.
     */
    private List<DislikeInfo> pendingBrowseInfos;

    /**
     * Exposure position sent with every report; an upload does not reset it.
     */
    private int lastExposurePos;
    private Gson gson;

    private String boxUa;

    private long interval;
    private volatile boolean started;

    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportBrowseInfos();
        }
    };

    private VideoSquareStatistic() {
        this.interval = 10000;
        this.squareReport = new SquareStatisticReport();
        this.browseInfos = Collections.synchronizedList(new ArrayList<DislikeInfo>());
        this.pendingBrowseInfos = Collections.synchronizedList(new ArrayList<DislikeInfo>());
        this.lastExposurePos = 0;

        gson = new Gson();
        scheduleReport();
    }

    public static VideoSquareStatistic getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoSquareStatistic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoSquareStatistic();
                }
            }
        }
        return INSTANCE;
    }

    private void scheduleReport() {
        started = true;
        AsyncTaskManager.instance().removeTask(reportRunnable);
        AsyncTaskManager.instance().addDelayedTask(reportRunnable, interval);
    }

    private void reportBrowseInfos() {
        if (!pendingBrowseInfos.isEmpty()) {
            squareReport.iType = 1;
            squareReport.appType = AppTypeUtil.getAppType();
            squareReport.tId.uid = LoginUtil.getUid();
            squareReport.tId.sGuid = ICoreManagerBase.getCore(IHiidoStatisticCore.class).getGuid();
            if (boxUa == null) {
                boxUa = "adr_" + VersionUtil.getLocalVer(AppConfig.getInstance().getContext()).getVersionName() + "_" + CommonParamUtil.getChannel();
            }
            squareReport.tId.sBoxUA = boxUa;
            LocationCache locationCache = ICoreManagerBase.getCore(ILocationCore.class).getCacheLocation();
            if (locationCache != null) {
                squareReport.lInfo.dLng = locationCache.longitude;
                squareReport.lInfo.dLat = locationCache.latitude;
            }
            squareReport.jData.iLastExposurePos = lastExposurePos;
            squareReport.jData.vBrowseInfo.clear();
            // Copying and clearing under the synchronized list's own lock keeps an add from
            // another thread from landing between the copy and the clear, where it would be lost.
            synchronized (pendingBrowseInfos) {
                squareReport.jData.vBrowseInfo.addAll(pendingBrowseInfos);
                pendingBrowseInfos.clear();
            }
            final String reportJson = gson.toJson(squareReport);
            final int mapSize = squareReport.jData.vBrowseInfo.size();
            Logger.info("VideoSquareStatistic", "videoSquareStatistic start size = " + mapSize);
            if (mapSize < 20) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("VideoSquareStatistic", "toJson = " + reportJson);
                }
            }

            ResponseMessage message = new ResponseMessage(reportJson);
            String body = gson.toJson(message);
            DefaultRequestParam requestParams = new DefaultRequestParam();
            RequestManager.instance().submitJsonPostRequest(ServerUrls.videoRecommendUrl,body, requestParams, new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    onSuccess(response);
                }

                public void onSuccess(String response) {
                    Logger.info("VideoSquareStatistic","[requestSend]===success");
                }

            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    Logger.error("VideoSquareStatistic","[requestSend]-error--" + error);
                }
            });

            // Keeps the cycle running while records arrive; the empty branch clears started so
            // that the next addBrowseInfo restarts it.
            started = true;
            AsyncTaskManager.instance().removeTask(reportRunnable);
            AsyncTaskManager.instance().addDelayedTask(reportRunnable, interval);
        } else {
            Logger.info("VideoSquareStatistic", "videoSquareStatistic remove mVideoSquareStatisticRunnable");
            started = false;
            AsyncTaskManager.instance().removeTask(reportRunnable);
        }
    }

    /**
     * Keeps the largest position seen, so positions 3, 7 and 5 leave 7.
     */
    public void updateExposurePos(int iPos) {
        //判断是否新的最大曝光位置
        if (iPos > lastExposurePos) {
            lastExposurePos = iPos;
        }
    }

    /**
     * Overwrites without comparing, so it can move the position back, for example from 7 down to
     * 2.
     */
    public void setExposurePos(int iPos) {
        lastExposurePos = iPos;
    }

    /*================================曝光用户行为统计================================*/

    /**
     * 设置用户行为信息：点击位置
     */
    public void setClickPos(int iClickPos, DislikeInfo tVideoInfo) {
        // Any Throwable, such as indexOf returning -1 because an upload removed the record after
        // contains, is logged rather than thrown.
        try {
            // contains and indexOf find the record by equals, so the caller's object must match a
            // queued one. Once the record has been uploaded it is no longer pending, and the click
            // is not recorded.
            if (tVideoInfo != null && pendingBrowseInfos.contains(tVideoInfo)) {
                pendingBrowseInfos.get(pendingBrowseInfos.indexOf(tVideoInfo)).iClickPos = iClickPos;
                Logger.info("VideoSquareStatistic", "setUserVideoBrowseInfoDataClickViewPos iClickPos = " + iClickPos + " tVideoInfo = " + tVideoInfo.vid);
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable("VideoSquareStatistic", "setUserVideoBrowseInfoDataClickViewPos failed", e);
        }
    }

    public void addBrowseInfo(DislikeInfo tVideoInfo) {
        // A video already in browseInfos is ignored even after its record was uploaded, so each
        // video is reported once while it stays in that list.
        if (!browseInfos.contains(tVideoInfo)) {
            Logger.info("VideoSquareStatistic", "addBrowseInfoTVideoInfoList contains tVideoInfo= " + tVideoInfo.vid);
            browseInfos.add(tVideoInfo);
            if (!started) { // 启动上报
                started = true;
                AsyncTaskManager.instance().removeTask(reportRunnable);
                // A stopped cycle restarts with half the usual delay, which is 5000 for the 10000
                // interval.
                AsyncTaskManager.instance().addDelayedTask(reportRunnable, interval / 2);
            }
            // Trims the oldest entry once the size passes 500, so a trimmed video can be queued
            // again if it reappears.
            if(browseInfos.size() > 500){
                browseInfos.remove(0);
            }
            pendingBrowseInfos.add(tVideoInfo);
        }
    }

}
