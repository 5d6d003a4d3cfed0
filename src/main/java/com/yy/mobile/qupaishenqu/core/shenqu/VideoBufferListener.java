/*
 * Callback interface that receives video buffer events, each with a movie position, a length, an
 * event code and a cache flag.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import com.garvato.core.IBaseCore;

public interface VideoBufferListener extends IBaseCore {
    public void onVideoBufferEvent(long moviePosition, int length, int event, boolean iscache);
}
