/*
 * Tells whether a gid is a short video by asking ShenquUtils for its type and comparing it with
 * the short-video constant.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import com.garvato.core.shenqu.ShenquConstant;
import com.garvato.core.shenqu.ShenquUtils;

/**
 * 快速校验gid类型
 */
public class ShenquTypeChecker {
    public static boolean isShortVideo(long gid) {
        int type = ShenquUtils.getTypeByGid(gid);
        return type == ShenquConstant.Type.ShortVideo;
    }
}
