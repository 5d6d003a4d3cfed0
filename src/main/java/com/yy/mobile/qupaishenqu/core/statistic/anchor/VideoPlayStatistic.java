/*
 * Collects per-video play statistics and uploads them in batches. Callers announce the current
 * video through onSmallVideoStatistic or setCurrentVideoInfo, and the setters record views,
 * progress, likes and other actions on currentInfo while its vid is positive. When the video
 * changes or is cleared, the finished record gets its watched duration computed and is queued in
 * playInfos. A delayed task then sends the queue as one type 2 report and reschedules itself until
 * the queue is empty, with the started flag saying whether that task is scheduled.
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
import java.util.List;

/**
 * 视频播放数据统计
 */
public class VideoPlayStatistic {
    private static VideoPlayStatistic INSTANCE;
    /**
     * Reused for every upload, so its fields are overwritten each time, and the location keeps its
     * last value when none is cached.
     */
    private PlayStatisticReport playReport;

    /**
     * Finished records waiting for the next upload, guarded by this object's monitor in
     * reportPlayStatistics and in the queueing block of setCurrentVideoInfo.
     */
    private List<PlayVideoStatisticInfo> playInfos;
    /**
     * Record for the video being played; the setters do nothing while its vid is not positive.
     */
    private PlayVideoStatisticInfo currentInfo;

    private Gson gson;

    private long interval;
    /**
     * True while reportRunnable is scheduled; volatile so that reads from other threads see the
     * latest value.
     */
    private volatile boolean started;

    private String boxUa;

    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportPlayStatistics();
        }
    };

    private VideoPlayStatistic() {
        this.interval = 5000;
        this.playReport = new PlayStatisticReport();
        this.playInfos = new ArrayList<>();
        this.currentInfo = new PlayVideoStatisticInfo();
        this.started = false;
        gson = new Gson();
        // The first check is scheduled as soon as the singleton is created, and with nothing
        // queued it just clears started and stops.
        scheduleReport();
    }


    public static VideoPlayStatistic getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoPlayStatistic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoPlayStatistic();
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

    /*================================用户播放进度统计================================*/
    private synchronized void reportPlayStatistics() {
        if (!playInfos.isEmpty()) {
            playReport.iType = 2;
            playReport.appType = AppTypeUtil.getAppType();
            playReport.tId.uid = LoginUtil.getUid();
            playReport.tId.sGuid = ICoreManagerBase.getCore(IHiidoStatisticCore.class).getGuid();
            if (boxUa == null) {
                boxUa = "adr_" + VersionUtil.getLocalVer(AppConfig.getInstance().getContext()).getVersionName() + "_" + CommonParamUtil.getChannel();
            }
            playReport.tId.sBoxUA = boxUa;
            LocationCache locationCache = ICoreManagerBase.getCore(ILocationCore.class).getCacheLocation();
            if (locationCache != null) {
                playReport.lInfo.dLng = locationCache.longitude;
                playReport.lInfo.dLat = locationCache.latitude;
            }

            // The queue is copied into the report and cleared under the same lock as queueing, so
            // a record queued later goes into the next upload, neither lost nor sent twice.
            playReport.jData.playVideoStatisticInfoData.clear();
            playReport.jData.playVideoStatisticInfoData.addAll(playInfos);
            playInfos.clear();
            final String reportJson = gson.toJson(playReport);
            final int mapSize = playReport.jData.playVideoStatisticInfoData.size();
            Logger.info("VideoPlayStatistic", "playVideoStatistic start size = " + mapSize);
            if (mapSize < 20) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("VideoPlayStatistic", "toJson = " + reportJson);
                }
            }

            DefaultRequestParam requestParams = new DefaultRequestParam();
            ResponseMessage message = new ResponseMessage(reportJson);
            String body = gson.toJson(message);
            RequestManager.instance().submitJsonPostRequest(ServerUrls.videoRecommendUrl,body, requestParams, new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    onSuccess(response);
                }

                public void onSuccess(String response) {
                    Logger.info("VideoPlayStatistic","[requestSend]===success");
                }

            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    Logger.error("VideoPlayStatistic","[requestSend]-error--" + error);
                }
            });

            // Reschedules after every non-empty upload; only the empty branch below stops the
            // cycle.
            started = true;
            AsyncTaskManager.instance().removeTask(reportRunnable);
            AsyncTaskManager.instance().addDelayedTask(reportRunnable, interval);
        } else {
            Logger.info("VideoPlayStatistic", "playVideoStatistic remove mPlayVideoStatisticRunnable");
            started = false;
            AsyncTaskManager.instance().removeTask(reportRunnable);
        }
    }

    private void addPlayStatistic(PlayVideoStatisticInfo playVideoStatisticInfo) {
        Logger.info("VideoPlayStatistic", "addPlayVideoStatisticInfoData playVideoStatisticInfoData = " + playVideoStatisticInfo.tVInfo.vid);
        playInfos.add(playVideoStatisticInfo);
    }

    public void setCurrentVideoInfo(DislikeInfo tVideoInfo) {
        Logger.info("VideoPlayStatistic", "setCurrentPlayVideoStatisticTVideoInfoData tVideoInfo = " + (tVideoInfo == null ? "null" : tVideoInfo.vid) + " tVInfo.vid = " + currentInfo.tVInfo.vid + " isStart = " + started);
        // vid不一样或为空 存储当前数据
        if (tVideoInfo == null || tVideoInfo.vid != currentInfo.tVInfo.vid && currentInfo.tVInfo.vid > 0) {
            if (currentInfo.tVInfo.vid > 0) {
                long realTime = 0;
                // Total watched time is the full loops before the current one plus the position in
                // the current loop. For example, iView 3, length 10000 and progress 4000 give
                // 2*10000+4000 = 24000; with iView 0 or 1, only progress counts.
                if (currentInfo.tOpInfo.iView > 1) {
                    realTime = (currentInfo.tOpInfo.iView - 1) * currentInfo.tOpInfo.length + currentInfo.tOpInfo.progress;
                } else {
                    realTime = currentInfo.tOpInfo.progress;
                }
                currentInfo.tOpInfo.iDuration = realTime;
                synchronized (this) {
                    addPlayStatistic(currentInfo);// 添加到待发送集合
                    // A zero delay sends the newly queued record right away when the cycle had
                    // stopped, while a running cycle picks it up on its next tick.
                    if (!started) { // 启动上报
                        started = true;
                        AsyncTaskManager.instance().removeTask(reportRunnable);
                        AsyncTaskManager.instance().addDelayedTask(reportRunnable, 0);
                    }
                }
            }
        }
        // A new record starts only for a null or different vid; announcing the same vid again
        // keeps the current record and its counters.
        if (tVideoInfo == null) {
            currentInfo = new PlayVideoStatisticInfo();
        } else if (tVideoInfo.vid != currentInfo.tVInfo.vid) {
            currentInfo = new PlayVideoStatisticInfo();
            currentInfo.tVInfo = tVideoInfo;
        }
    }

    // 循环次数
    public void increaseViewCount() {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.iView += 1;
        }
    }

    public void setShareTarget(int shareTarget) {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.iShareTarg = shareTarget;
        }
    }

    public void setComment(int comment) {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.iComment = comment;
        }
    }

    // 是否喜欢
    public void setLiked(int like) {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.iliked = like;
        }
    }

    public void setFollow(int follow) {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.iFollow = follow;
        }
    }
    // 举报
    public void setReportTag(int reportTag) {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.iReportTag = reportTag;
        }
    }
    // 播放位置
    public void setProgress(long local, long progress) {
        if (currentInfo.tVInfo.vid > 0) {
            currentInfo.tOpInfo.length = local;
            currentInfo.tOpInfo.progress = progress;
        }
    }


    /**
     * A positive vid starts or keeps tracking that video, and any other vid clears tracking, which
     * also queues the previous record. A null deliver_src or a video_src of -1 leaves the
     * DislikeInfo default in place.
     */
    public void onSmallVideoStatistic(long vid, String deliver_src, int video_src,int viewtype) {
        if (vid > 0) {
            DislikeInfo tVideoInfo = new DislikeInfo();
            tVideoInfo.vid = vid;
            if (deliver_src != null) {
                tVideoInfo.iDeliverSrc = deliver_src;
            }
            if (video_src != -1) {
                tVideoInfo.iVideoSrc = video_src;
            }
            tVideoInfo.viewType = viewtype;
            Logger.info("VideoPlayStatistic", "onSmallVideoStatistic = " + tVideoInfo);
            setCurrentVideoInfo(tVideoInfo);
        } else {
            setCurrentVideoInfo(null);
        }
    }

}
