/*
 * Shared camera-screen constants: storage paths under the app and Shenqu root directories, a color
 * matrix, and a helper that derives an aspect ratio from the screen size.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;

public class VideoConstants {
    public static int defaultThreshold = 2;

    public static float aspectRatioHint = 4.6f;

    //filter的保存目录
    public static final String effectFilterDir =
            AppConfig.getInstance().getRootDir() + File.separator + "effect_filter";

    //颜色矩阵, alpha 通道减去 204
    public static final float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, -204};

    /**
     * Both the video-path and user-id-path directories sit in an "fd" folder below the Shenqu root
     * directory.
     */
    public static final String localVideoPathsDir = ShenquUtils.SHENQU_ROOT_DIR
            + File.separator + "fd" + File.separator + "LocalVideoPaths";

    public static final String localUserIdPathsDir = ShenquUtils.SHENQU_ROOT_DIR
            + File.separator + "fd" + File.separator + "LocalUserIdPaths";

    /**
     * Returns screen height over twice the screen width, logging it on each call; e.g. a 1080 ×
     * 1920 screen gives 1920 / 2160 ≈ 0.889.
     */
    public static double getLandscapeAspectRatio(Context context) {
        double w = DensityUtils2.getScreenWidth(context);
        double h = DensityUtils2.getScreenHeight(context);

        double ret = h / (2 * w);
        Logger.info("VideoConstants", "getLandscapeAspectRatio=" + ret);
        return ret;
    }

    public enum VideoPlayType {
        NORMAL,
        JOY_GUESS_WORD,
        START_JOINPERFORMANCE_TOPIC,
        JOINPERFORMANCE_PLAY,
        JOY_SCRIPT_PLAY,
        JOY_BASKETBALL_PLAY,
        JOY_PK_RECORD_PLAY,
        RECORD_EFFECT_FILTER;
    }
}
