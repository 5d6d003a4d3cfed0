/*
 * Captures one frame of a video as a timestamp-named JPEG in the record snapshot directory, copies
 * it into the export directory and reports the copy's path through SnapshotCallback. When the
 * capture task ends, the snapshot directory is searched for the expected file name: a match gives
 * onCapture, and no match gives onEnd. Progress and errors from the task are passed straight
 * through.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.FrameCaptureTask;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.util.List;

public class BasketballGamePKSnapshotGenerator {

    public void generateLastFrameSnapshot(final String videoPath, final double snapdur, final SnapshotCallback callback) {
        Logger.info("BasketballGamePKSnapshotGenerator", "[generateLastFrameVideoSnapshot] videoPath=" + videoPath);
        final long mTimestampMs = System.currentTimeMillis();
        // The name carries a timestamp and a leading separator, so onEnd can tell this capture's
        // output from older files in the same directory by its suffix.
        final String snapShotFileName = File.separator + "basketball_cover_" + mTimestampMs + ".jpg";
        final String snapShotPath = VideoInfo.getShenquRecordSnapshotDir();
        FrameCaptureTask mInitTask = new FrameCaptureTask();
        mInitTask.setSourceAndOutput(videoPath, snapShotPath + snapShotFileName);
        mInitTask.setListener(new CaptureProgressListener() {
            @Override
            public void onProgress(float f) {
                if (callback != null) {
                    callback.onProgress(f);
                }
            }

            @Override
            public void onError(String s) {
                if (callback != null) {
                    callback.onError(s);
                }
            }

            @Override
            public void onEnd() {
                // Success is judged by scanning the snapshot directory for a path ending in this
                // capture's name; the first match is copied and reported.
                File folder = new File(snapShotPath);
                if (folder.isDirectory()) {
                    List<String> fileList = ShenquCommonUtils.getFilePaths(snapShotPath, true);
                    if (fileList != null && fileList.size() > 0) {
                        for (int i = 0; i < fileList.size(); i++) {
                            String filePath = fileList.get(i);
                            if (filePath != null) {
                                if (filePath.endsWith(snapShotFileName)) {
                                    if (callback != null) {
                                        callback.onCapture(copySnapshotToCache(filePath));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when the directory is missing or holds no match; with a null callback
                // nothing is reported.
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
        mInitTask.capture(snapdur);
    }

    /**
     * 拷贝视频截图到视频导出目录
     */
    private String copySnapshotToCache(String filePath) {
        String cacheFilePath = null;
        if (filePath == null || StringUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        String filName = file.getName();
        long chunkid = System.currentTimeMillis();
        // When the core has no export dir, the ShenquUtils export path is used and created if
        // needed.
        File exportDir = ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).getExportDir();
        if (exportDir == null) {
            exportDir = new File(ShenquUtils.getExportDirPath());
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
        }
        // Example: basketball_cover_123.jpg is copied to cache_basketball_cover_123.jpg inside the
        // export directory.
        cacheFilePath = exportDir.getAbsolutePath() + File.separator + "cache_" + filName;
        FileUtils.copyFile(filePath, cacheFilePath);
        return cacheFilePath;
    }

    /**
     * For each end of the task, the generator calls either onCapture or onEnd, never both.
     */
    public interface SnapshotCallback {
        void onProgress(float progress);

        void onError(String error);

        void onEnd();

        void onCapture(String snapshotPath);
    }
}
