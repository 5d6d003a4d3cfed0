/*
 * Keeps two shared, process-wide time gates for rapid clicks and taps, checks URIs for the detail
 * prefix, and lists a folder's files as absolute paths. Listings can be ordered by the number in
 * each file name. Because the gate timestamps are static, every caller of isRapidClick and
 * isRapidClickWithin shares one window, while isRapidTap keeps its own separate window.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShenquCommonUtils {
    private static long lastRapidClickTime;
    private static long RAPID_CLICK_INTERVAL = 500;
    private final static String detailUriPrefix = "ymobile://Shenqu/TinyVideo/Detail/";

    /**
     * 防止按钮快速连续点击
     */
    public static boolean isRapidClick() {
        return isRapidClickWithin(RAPID_CLICK_INTERVAL);
    }

    /**
     * 自定义防连续快速点击间隔，可防止频繁点击的 button
     */
    public static boolean isRapidClickWithin(long interval) {
        long curTime = System.currentTimeMillis();
        long timeInterval = curTime - lastRapidClickTime;
        // The timestamp moves only when a click is let through. With interval 500, clicks at 1000
        // and 1300 make the second rapid, while one at 1600 passes (600 ms) and becomes the new
        // base. A gap of 0 or less, meaning the same millisecond or a clock moved backwards, is
        // never rapid.
        if (0 < timeInterval && timeInterval < interval) {
            return true;
        }
        lastRapidClickTime = curTime;
        return false;
    }

    private static long lastRapidTapTime;
    /**
     * 防止SurfaceView快速多次点击
     */
    public static boolean isRapidTap() {
        long curTime = System.currentTimeMillis();
        long timeInterval = curTime - lastRapidTapTime;
        // Same rule as isRapidClickWithin with the fixed 500 ms interval, but on lastRapidTapTime,
        // so taps and clicks do not block each other.
        if (0 < timeInterval && timeInterval < RAPID_CLICK_INTERVAL) {
            return true;
        }
        lastRapidTapTime = curTime;
        return false;
    }

    /**
     * 是否是小视频详情
     * @param uri uri地址
     */
    public static boolean isDetailUri(String uri) {
        // The prefix may appear anywhere in the string, not only at its start.
        if (uri.contains(detailUriPrefix)) {
            return true;
        }
        return false;
    }

    /**
     * 获取文件路径
     */
    public static List<String> getFilePaths(String filePath, final boolean isSort) {
        List<String> fileNames = new ArrayList<>();
        try {
            File fileDir = new File(filePath);
            // A missing path, a plain file or an unreadable folder all give an empty list; nothing
            // is thrown.
            if (fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        fileNames.add(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CommonUtils", "Empty Catch on getFilePaths", e);
        }
        if (isSort) {
            try {
                // Names must look like "/dir/12.jpg": the text between the last '/' and the first
                // '.' after it must parse as an int. Numeric order puts "3.jpg" before "12.jpg", where
                // string order would not. A failed parse is caught and ends the sort without
                // throwing.
                Collections.sort(fileNames, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareNumericFileName((String) lhs, (String) rhs);
                    }

                    public int compareNumericFileName(String str1, String str2) {
                        // For "/x/12.jpg" the slice runs from after the last '/' to the first '.'
                        // after it, giving "12"; a name with no dot makes substring throw, which
                        // also ends the sort.
                        String s1 = str1.substring(str1.lastIndexOf("/") + 1, str1.indexOf(".", str1.lastIndexOf("/") + 1));
                        String s2 = str2.substring(str2.lastIndexOf("/") + 1, str2.indexOf(".", str2.lastIndexOf("/") + 1));
                        int i1 = Integer.parseInt(s1);
                        int i2 = Integer.parseInt(s2);
                        if (i1 > i2) {
                            return 1;
                        } else if (i1 < i2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
        return fileNames;
    }
}
