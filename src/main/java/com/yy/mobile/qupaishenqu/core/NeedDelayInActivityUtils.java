/*
 * Keeps two process-wide boolean flags that other code sets and later reads. They say whether
 * video recording, and separately short-video display, should be delayed inside an activity. Both
 * start false, and every read and write is logged.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.util.log.Logger;

public class NeedDelayInActivityUtils {
    private static NeedDelayInActivityUtils instance;
    private boolean videoRecordNeedDelay = false;
    private boolean shortVideoDisplayNeedDelay = false;

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object, so both flags are shared by all callers.
     */
    public static NeedDelayInActivityUtils getInstance(){
        if (null == instance){
            synchronized (NeedDelayInActivityUtils.class){
                instance = new NeedDelayInActivityUtils();
            }
        }
        return instance;
    }

    public boolean isVideoRecordNeedDelayInActivity(){
        Logger.info("NeedDelayInActivityUtils","isVideoRecordNeedDelayInActivity mVideoRecordNeedDelayInActivity = " + videoRecordNeedDelay);
        return videoRecordNeedDelay;
    }

    public void setVideoRecordNeedDelayInActivity(boolean needDelayInActivity){
        Logger.info("NeedDelayInActivityUtils","setVideoRecordNeedDelayInActivity needDelayInActivity = " + needDelayInActivity);
        // The value stays until the next call to this setter and is never reset automatically.
        this.videoRecordNeedDelay = needDelayInActivity;
    }

    public boolean isShortVideoDisplayNeedDelayInActivity(){
        Logger.info("NeedDelayInActivityUtils","isShortVideoDisplayNeedDelayInActivity mShortVideoDisplayNeedDelayInActivity = " + shortVideoDisplayNeedDelay);
        return shortVideoDisplayNeedDelay;
    }

    public void setShortVideoDisplayNeedDelayInActivity(boolean needDelayInActivity){
        Logger.info("NeedDelayInActivityUtils","setNeedDelayInActivity setShortVideoDisplayNeedDelayInActivity = " + needDelayInActivity);
        this.shortVideoDisplayNeedDelay = needDelayInActivity;
    }

}
