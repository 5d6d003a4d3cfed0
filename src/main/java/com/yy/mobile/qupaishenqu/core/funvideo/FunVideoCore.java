/*
 * Core contract for requesting one page of fun videos by offset and size.
 */
package com.yy.mobile.qupaishenqu.core.funvideo;

import com.garvato.core.IBaseCore;

/**
 * @description 好玩的短视频Core接口
 */

public interface FunVideoCore extends IBaseCore {

    void queryFunVideos(int startIndex, int pageSize);

}
