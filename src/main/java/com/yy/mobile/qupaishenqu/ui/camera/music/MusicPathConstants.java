/*
 * Holds the folder path for local music path files, built under ShenquUtils.rootDir as
 * fd/LocalMusicPaths.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;

public class MusicPathConstants {
    public static final String localMusicPathsDir = ShenquUtils.rootDir
            + File.separator + "fd" + File.separator + "LocalMusicPaths";
}
