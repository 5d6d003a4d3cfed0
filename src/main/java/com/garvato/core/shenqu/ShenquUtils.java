/*
 * Gathers static helpers for the short-video plug-in: folder paths, file names built from the
 * clock, count and elapsed-time text, height ratios from dpi strings, resource types from ids,
 * text length and truncation that keep surrogate pairs whole, and bitmap cropping and rounding.
 * Many public methods simply forward to one implementation, so changing that implementation
 * changes every alias. The root path is fixed when the class loads, and each folder getter creates
 * its folder when called.
 */
package com.garvato.core.shenqu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Paths, file names, counts, video ratios and resource types shared by the plug-in.
 * All files live under one root folder, [app files]/shenqu.
 */
public class ShenquUtils {
    /**
     * Computed once, during class initialisation. If the host context is not available at that
     * moment, every path for the rest of the process stays under the JVM temp folder. The four
     * constants below hold the same string.
     */
    public static final String ROOT_DIR = root();
    public static final String SHENQU_DIR = ROOT_DIR;
    public static final String SHENQU_ROOT_DIR = ROOT_DIR;
    public static final String BASE_PATH = ROOT_DIR;
    public static final String rootDir = ROOT_DIR;
    /**
     * Names the same place as getCacheDir() but does not create the folder.
     */
    public static final String CACHE_ROOT_PATH = ROOT_DIR + File.separator + "cache";
    /**
     * Matches either a slash and an opening brace followed by two to four lowercase letters or
     * digits, or a surrogate pair whose high half lies between D83C and DBFF.
     */
    private static final Pattern EMOTICON = Pattern.compile("/\\{[a-z0-9]{2,4}|[\\uD83C-\\uDBFF][\\uDC00-\\uDFFF]");

    private static String root() {
        Context context = null;
        // getContext may throw RuntimeException before the host is up. Catching it keeps class
        // initialisation from failing, and the temp folder is used instead.
        try {
            context = ICoreManagerBase.getContext();
        } catch (RuntimeException e) {
            // no host yet
        }
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "shenqu").getAbsolutePath();
    }

    /**
     * The result of mkdirs is ignored, so the path comes back even when creation failed. Because
     * this runs on every getter call, a deleted folder is recreated on the next call. Names with a
     * slash, such as "cache/music", create the nested folders too.
     */
    private static String dir(String name) {
        File f = new File(ROOT_DIR, name);
        f.mkdirs();
        return f.getAbsolutePath();
    }

    /**
     * The empty name resolves to the root folder itself.
     */
    public static String getShenquDir() { return dir(""); }
    public static String getShenquRootDir() { return getShenquDir(); }
    public static String getRootDir() { return getShenquDir(); }
    public static String getBaseDirPath() { return getShenquDir(); }
    public static String getStoragePath() { return getShenquDir(); }
    public static String getWorkDir() { return dir("work"); }
    public static String getCacheDir() { return dir("cache"); }
    public static String getCacheDirPath() { return getCacheDir(); }
    public static String getMusicCacheDir() { return dir("cache/music"); }
    public static String getStickerCacheDir() { return dir("cache/sticker"); }
    public static String getTempDir() { return dir("temp"); }
    public static String getAudioRecordDir() { return dir("audio"); }
    public static String getEffectRootDir() { return dir("effect"); }
    public static String getOfficialResourceDir() { return dir("official"); }
    public static String getResourceDir() { return dir("resource"); }
    public static String getScreenShotDir() { return dir("screenshot"); }
    public static String getSnapshotRootDir() { return dir("snapshot"); }
    public static String getWatermarkDir() { return dir("watermark"); }
    public static String getExportDirPath() { return dir("export"); }
    public static String getRecordDir() { return dir("record"); }
    public static String getVideoDir() { return dir("video"); }
    public static String getVideoDirectory() { return getVideoDir(); }
    public static String getVideoSaveDir() { return getVideoDir(); }
    public static String getLocalVideoDir() { return getVideoDir(); }

    /**
     * Answers false on every call.
     */
    public static boolean needClearCache() { return false; }
    public static boolean isFileExist(String path) { return path != null && new File(path).exists(); }
    /**
     * An empty file counts as not valid, as does a null or missing path.
     */
    public static boolean isValidMusicPath(String path) { return isFileExist(path) && new File(path).length() > 0; }

    public static String getCurrentTimestamp() { return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()); }
    /**
     * Two names made in the same second still differ by the last five digits of nanoTime. The
     * suffix is not padded, so name lengths can vary.
     */
    public static String generateFileName() { return getCurrentTimestamp() + "_" + System.nanoTime() % 100000; }
    public static String generateTempFileName() { return generateFileName() + ".tmp"; }
    public static String generateVideoName() { return "video_" + generateFileName(); }
    public static String generateVideoFileName() { return generateVideoName() + ".mp4"; }
    public static String createVideoFileName() { return generateVideoFileName(); }
    /**
     * Unlike generateVideoFileName, this has no prefix and no underscore, and the suffix is
     * zero-padded to five digits, so non-negative suffixes give a fixed length: 14 digits, then 5,
     * then ".mp4".
     */
    public static String newVideoFileName() { return getCurrentTimestamp() + String.format(Locale.US, "%05d", System.nanoTime() % 100000) + ".mp4"; }

    /** 12345 -> "1.2万", below ten thousand the number itself. */
    public static String formatCount(long count) {
        // Negative counts show as "0".
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        // 99999 gives 9.9999, which prints as "10.0万"; 150000 gives "15.0万".
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }
    public static String formatCount(int count) { return formatCount((long) count); }

    /** Milliseconds as m:ss. */
    public static String formatTime(int ms) {
        // Negative input counts as 0. 125000 ms is 125 s, giving "2:05". Minutes are not carried
        // into hours, so 3725000 gives "62:05".
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    public static String formatTimeAgo(int minutes) { return getMinutesAgoText(minutes); }
    public static String getMinutesAgoText(int minutes) {
        // Thresholds are under 1 minute, under 60 minutes, and under 1440 minutes, each step
        // dividing down with truncation. For example, 150 gives "2小时前" and 3000 gives "2天前".
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return minutes / (24 * 60) + "天前";
    }

    /** Height over width from "WxH" (also "W*H" or "W:H"); 4:3 when unknown. */
    public static float heightRatioFromDpi(String dpi) {
        if (dpi != null) {
            // Splits on x, X, * or a colon; anything other than exactly two parts falls through to
            // 4:3.
            String[] p = dpi.trim().split("[x*:X]");
            if (p.length == 2) {
                try {
                    float w = Float.parseFloat(p[0].trim()), h = Float.parseFloat(p[1].trim());
                    // A side that is zero or negative also falls through to 4:3, which keeps the
                    // division from producing infinity or a negative ratio.
                    if (w > 0 && h > 0) {
                        return h / w;
                    }
                } catch (NumberFormatException e) {
                    // falls through
                }
            }
        }
        return 4f / 3f;
    }
    /**
     * This line and those below, down to parseHeightRatio, all return heightRatioFromDpi's result
     * unchanged.
     */
    public static float parseDpi(String dpi) { return heightRatioFromDpi(dpi); }
    public static float convertDpi(String dpi) { return heightRatioFromDpi(dpi); }
    public static float dpiToRatio(String dpi) { return heightRatioFromDpi(dpi); }
    public static float getRatioFromDpi(String dpi) { return heightRatioFromDpi(dpi); }
    public static float parseDip(String dpi) { return heightRatioFromDpi(dpi); }
    public static float parseSnapshotRatio(String dpi) { return heightRatioFromDpi(dpi); }
    public static float parseHeightRatio(String dpi) { return heightRatioFromDpi(dpi); }

    /** Every id the servers give out is a short video; 0 is a local one. */
    public static int getTypeByResId(long resId) { return resId != 0 ? ShenquConstant.Type.ShortVideo : ShenquConstant.Type.Unknown; }
    /**
     * These aliases all forward to getTypeByResId, so any non-zero id gives ShortVideo and 0 gives
     * Unknown.
     */
    public static int getTypeByGid(long gid) { return getTypeByResId(gid); }
    public static int getResourceType(long resId) { return getTypeByResId(resId); }
    public static int getResType(long resId) { return getTypeByResId(resId); }
    /**
     * Null gives 0, which is Unknown.
     */
    public static int getResIdType(Uint64 resId) { return resId == null ? 0 : getTypeByResId(resId.longValue()); }
    /**
     * Null gives 1, which is neither constant in ShenquConstant.Type, while getResIdType answers 0
     * for null.
     */
    public static int getResCategory(Uint64 resId) { return resId == null ? 1 : getTypeByResId(resId.longValue()); }
    public static int getResCategory(long resId) { return getTypeByResId(resId); }
    /**
     * Returns the id unchanged.
     */
    public static long convertScriptGroupId(long scriptGroupId) { return scriptGroupId; }

    /**
     * Null text gives false.
     */
    public static boolean containsEmoticon(String text) { return text != null && EMOTICON.matcher(text).find(); }
    /** A text may be cut where it does not split an emoticon pair. */
    public static boolean isSafeToTruncate(String text) { return !containsEmoticon(text); }
    /**
     * True exactly when containsEmoticon is true, the inverse of isSafeToTruncate.
     */
    public static boolean shouldKeepPreviousText(String text) { return containsEmoticon(text); }
    /** Chinese characters count 2, others 1. */
    public static int getTextLength(String text) {
        // Counts per UTF-16 char, and any char above 0x7f counts 2, Chinese or not. An emoji made
        // of two surrogate chars therefore counts 4.
        int n = 0;
        for (int i = 0; text != null && i < text.length(); i++) n += text.charAt(i) > 0x7f ? 2 : 1;
        return n;
    }
    public static String truncateText(String text, int maxLength) {
        // Grows the prefix one char at a time and stops at the first char that would push the
        // length past maxLength. For example, "ab中" with maxLength 3 gives "ab", since a=1, ab=2
        // and ab中=4.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            if (getTextLength(sb.toString() + text.charAt(i)) > maxLength) {
                // When the cut falls between a high and a low surrogate, the high half already
                // appended is dropped as well, so no lone half is left at the end.
                if (i > 0 && Character.isHighSurrogate(text.charAt(i - 1)) && Character.isLowSurrogate(text.charAt(i))) {
                    sb.setLength(sb.length() - 1);
                }
                break;
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    public static Bitmap cropBitmap(Bitmap src, int width, int height) {
        // Takes the larger of the two scale factors, so the scaled image covers both target sides.
        // For example, 200x100 cropped to 100x100 has scale 1.0, and the crop starts at x=50.
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        // Math.max keeps rounding from leaving the scaled bitmap one pixel smaller than the
        // target, which would make createBitmap below step outside it.
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(width, Math.round(src.getWidth() * scale)),
                Math.max(height, Math.round(src.getHeight() * scale)), true);
        // The offsets centre the crop, and half of any odd excess is truncated toward the left or
        // top.
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    public static Bitmap roundBitmap(Bitmap src, int radius) {
        // A new ARGB_8888 bitmap starts transparent, so the corners outside the rounded rect stay
        // clear. The source is left as it is, and radius is in pixels on both axes.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
