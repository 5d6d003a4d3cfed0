/*
 * Registers an existing video file in the MediaStore video table so it appears in the gallery; the
 * file itself is not copied, only a row pointing at its absolute path is inserted. Missing files
 * and failed inserts end silently, and only a successful insert shows a toast.
 */
package com.yy.mobile.qupaishenqu.core.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 *
 * 将视频保存到相册
 */
public class VideoSaver {
    /**
     * 保存视频到相册
     * @param  context  context
     * @param path 视频路径
     * @param date 日期（毫秒）
     * @param duration 时长
     * @param width 宽
     * @param height 高
     */
    public static void saveVideoToGallery(Context context, String path, long date,
                                          long duration ,int width,int height) {
        if (!isFileExists(path)) {
            return;
        }

        //当前时间
        if(date<=0){
            date = System.currentTimeMillis();
        }

        File file = new File(path);
        //获取数据content
        ContentValues content = buildMediaValues(file);
        // DATE_TAKEN keeps milliseconds, unlike DATE_ADDED and DATE_MODIFIED, which are stored in
        // seconds.
        content.put(MediaStore.Video.Media.DATE_TAKEN, date);
        content.put(MediaStore.Video.Media.DURATION, duration);
        // Width and height are stored only on versions above JELLY_BEAN and only when positive, so
        // unknown sizes of 0 are left unset.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if(width>0){
                content.put(MediaStore.Video.Media.WIDTH, width);
            }
            if(height>0){
                content.put(MediaStore.Video.Media.HEIGHT, height);
            }
        }
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        //插入数据
        if (context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content) == null) {
            return;
        }

        // Toast needs a thread with a Looper, usually the main thread, so callers should invoke
        // this method there.
        Toast.makeText(context, "作品保存本地成功", Toast.LENGTH_SHORT).show();
    }


    private static ContentValues buildMediaValues(File imageFile) {
        ContentValues golden = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        String imageName = imageFile.getName();
        golden.put(MediaStore.Video.Media.TITLE, imageName);
        golden.put(MediaStore.Video.Media.DISPLAY_NAME, imageName);
        // Seconds rather than milliseconds: 5,500 ms becomes 5.
        golden.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeMillis / 1000);
        golden.put(MediaStore.Video.Media.DATE_ADDED, currentTimeMillis / 1000);
        golden.put(MediaStore.Video.Media.DATA, imageFile.getAbsolutePath());
        golden.put(MediaStore.Video.Media.SIZE, imageFile.length());
        return golden;
    }


    public static boolean isFileExists(String path) {
        return path == null ? false : (new File(path)).exists();
    }
}
