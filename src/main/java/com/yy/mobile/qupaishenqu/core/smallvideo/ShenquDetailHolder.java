/*
 * Pairs a video's detail with flags that record whether it was requested and whether it has
 * loaded.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo;

import com.garvato.core.shenqu.ShenquDetailMarshall;

/**
 * 视频详情holder
 */
public class ShenquDetailHolder {
    public ShenquDetailMarshall detail;
    public boolean detailLoaded = false;
    public boolean detailRequested = false;
}
