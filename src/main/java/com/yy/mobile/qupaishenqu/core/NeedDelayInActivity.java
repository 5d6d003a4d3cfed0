/*
 * Keeps two boolean flags in one shared instance: one for video recording and one for short-video
 * display. Every getter and setter also logs the value it reads or writes.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.util.log.YLog;

public class NeedDelayInActivity {

    private static NeedDelayInActivity instance;

    /**
     * Creates the instance only when none exists yet, then returns the stored one.
     */
    public static NeedDelayInActivity getInstance() {
        if (instance == null) {
            synchronized (NeedDelayInActivity.class) {
                instance = new NeedDelayInActivity();
            }
        }
        return instance;
    }
    /**
     * Both flags start false, so callers see no delay until a setter runs.
     */
    private boolean videoRecordNeedDelay = false;
    /**
     * Changed only through setShortVideoDisplayNeedDelay.
     */
    private boolean shortVideoDisplayNeedDelay = false;

    public boolean isVideoRecordNeedDelay() {
        YLog.info("NeedDelayInActivityUtils", "isVideoRecordNeedDelayInActivity mVideoRecordNeedDelayInActivity = " + videoRecordNeedDelay);
        return videoRecordNeedDelay;
    }

    public void setVideoRecordNeedDelay(boolean needDelayInActivity) {
        YLog.info("NeedDelayInActivityUtils", "setVideoRecordNeedDelayInActivity needDelayInActivity = " + needDelayInActivity);
        videoRecordNeedDelay = needDelayInActivity;
    }

    public boolean isShortVideoDisplayNeedDelay() {
        YLog.info("NeedDelayInActivityUtils", "isShortVideoDisplayNeedDelayInActivity mShortVideoDisplayNeedDelayInActivity = " + shortVideoDisplayNeedDelay);
        return shortVideoDisplayNeedDelay;
    }

    public void setShortVideoDisplayNeedDelay(boolean needDelayInActivity) {
        YLog.info("NeedDelayInActivityUtils", "setNeedDelayInActivity setShortVideoDisplayNeedDelayInActivity = " + needDelayInActivity);
       shortVideoDisplayNeedDelay = needDelayInActivity;
    }

}
