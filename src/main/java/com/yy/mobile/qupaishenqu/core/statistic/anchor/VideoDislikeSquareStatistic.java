/*
 * Sends one dislike report per call. A lazily created singleton fills a single reused report
 * object with type 3, the app type, uid, guid, a user-agent string, the cached location and the
 * one disliked video. It serializes the report with Gson and posts it to the video recommend URL.
 * Because the report object is shared across calls, each call overwrites the previous values, and
 * the location fields keep their last value when no location is cached.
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
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.CommonParamUtil;

/**
 * 观众不喜欢
 */
public class VideoDislikeSquareStatistic {
    private static VideoDislikeSquareStatistic INSTANCE;
    private DislikeStatisticReport statisticReport;
    private Gson gson;

    private String boxUa;

    private VideoDislikeSquareStatistic() {
        this.statisticReport = new DislikeStatisticReport();
        gson = new Gson();
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static VideoDislikeSquareStatistic getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoDislikeSquareStatistic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoDislikeSquareStatistic();
                }
            }
        }
        return INSTANCE;
    }

    /*用户不喜欢视频报告*/
    public void sendDislikeInfo(DislikeInfo tVideoInfo) {
        statisticReport.iType = 3;
        statisticReport.appType = AppTypeUtil.getAppType();
        statisticReport.tId.uid = LoginUtil.getUid();
        statisticReport.tId.sGuid = ICoreManagerBase.getCore(IHiidoStatisticCore.class).getGuid();
        // The user-agent string is built once and cached in boxUa; for example, version name 1.2.0
        // and channel x give adr_1.2.0_x.
        if (boxUa == null) {
            boxUa = "adr_" + VersionUtil.getLocalVer(AppConfig.getInstance().getContext()).getVersionName() + "_" + CommonParamUtil.getChannel();
        }
        statisticReport.tId.sBoxUA = boxUa;
        // Location comes from the location core's cache; no new location fix is requested here.
        LocationCache locationCache = ICoreManagerBase.getCore(ILocationCore.class).getCacheLocation();
        if (locationCache != null) {
            statisticReport.lInfo.dLng = locationCache.longitude;
            statisticReport.lInfo.dLat = locationCache.latitude;
        }
        // Clearing first makes the report carry only the video passed to this call, not videos
        // from earlier calls.
        statisticReport.jData.vBrowseInfo.clear();
        statisticReport.jData.vBrowseInfo.add(tVideoInfo);
        final String reportJson = gson.toJson(statisticReport);
        final int mapSize = statisticReport.jData.vBrowseInfo.size();
        Logger.info("VideoDislikeInfoSquareStatistic", "videoSquareDislikeInfoStatistic start size = " + mapSize);
        // The full JSON is logged only for small reports, and only when debug logging is enabled.
        if (mapSize < 20) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("VideoDislikeInfoSquareStatistic", "toJson = " + reportJson);
            }
        }
        // The report JSON is wrapped as a string in ResponseMessage and serialized again, so the
        // body is JSON nested in JSON. Success and failure are only logged.
        ResponseMessage message = new ResponseMessage(reportJson);
        String body = gson.toJson(message);
        DefaultRequestParam requestParams = new DefaultRequestParam();
        RequestManager.instance().submitJsonPostRequest(ServerUrls.videoRecommendUrl,body, requestParams, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccess(response);
            }

            public void onSuccess(String response) {
                Logger.info("VideoDislikeInfoSquareStatistic","[requestSend]===success");
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.error("VideoDislikeInfoSquareStatistic","[requestSend]-error--" + error);
            }
        });
    }
}
