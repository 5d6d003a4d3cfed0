/*
 * Times two independent phases, each with its own event id and code. markFirstStart or
 * markSecondStart records a start time, and the matching reportFirstDuration or
 * reportSecondDuration sends the elapsed milliseconds as key1 and clears the start back to 0. The
 * statistic core is looked up once in the constructor and reused for every report.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要计算两个过程耗时的统计, 如首页视频加载耗时、首页刷新耗时
 */
public class LoadStatHelper {

    private String firstEventId;
    private String firstEventCode;
    private String secondEventId;
    private String secondEventCode;

    /**
     * 0 means not started; set by the mark methods and cleared after each report.
     */
    private long firstStartMillis;
    private long secondStartMillis;
    private IHiidoStatisticCore statCore;

    public LoadStatHelper(String firstEventId, String firstEventCode, String secondEventId, String secondEventCode) {
        this.firstEventId = firstEventId;
        this.firstEventCode = firstEventCode;
        this.secondEventId = secondEventId;
        this.secondEventCode = secondEventCode;
        statCore = CoreFactory.getCore(IHiidoStatisticCore.class);
    }

    public void markFirstStart() {
        firstStartMillis = System.currentTimeMillis();
    }

    public void markSecondStart() {
        secondStartMillis = System.currentTimeMillis();
    }

    public void reportFirstDuration() {
        final long duration = elapsedMillis(firstStartMillis);
        reportDuration(firstEventId, firstEventCode, duration);
        // Clearing the start means a second report without a new mark logs a warning and sends a
        // duration of 0.
        firstStartMillis = 0;
    }

    public void reportSecondDuration() {
        final long duration = elapsedMillis(secondStartMillis);
        reportDuration(secondEventId, secondEventCode, duration);
        secondStartMillis = 0;
    }

    private void reportDuration(String eventId, String eventCode, long duration) {
        // With no core the report is dropped, though the caller still resets its start time.
        if (statCore == null)
            return;
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(duration));
        statCore.report(LoginUtil.getUid(), eventId, eventCode, params);
    }

    private long elapsedMillis(long startMillis) {
        long duration = 0;
        if (startMillis == 0) {
            Logger.warn("LoadStatHelper", "start millis not set");
            return duration;
        }
        return System.currentTimeMillis() - startMillis;
    }
}
