// Stand-in for the host app's DurationStatisticDataModel: a statistic that times one event.
package com.yy.mobile.statistic;

import android.os.SystemClock;

public abstract class DurationStatisticDataModel extends StatisticDataModel {

    private long beginTime = -1;

    protected void onEventBegin() {
        beginTime = SystemClock.elapsedRealtime();
    }

    protected boolean isRunning() {
        return beginTime >= 0;
    }

    /** Stops timing; returns the milliseconds since onEventBegin (0 when it was not running). */
    protected long onEventEnd() {
        if (beginTime < 0) {
            return 0;
        }
        long duration = SystemClock.elapsedRealtime() - beginTime;
        beginTime = -1;
        return duration;
    }
}
