/*
 * Builds and creates the app's on-disk folders under the ShenquUtils root or the "yymelon" cache
 * directory, and finds or deletes snapshot and script files in them. Files are matched by
 * substring tests on their names or full paths. Listings come from ShenquCommonUtils.getFilePaths,
 * which can sort them by numeric file name. Most directory getters create their folder on the way;
 * getMusicStoreDir and getSketchDir only build the path. Checked IOExceptions from file creation
 * are rethrown unchecked through sneakyThrow.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.widget.ImageView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheDirUtils;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.LocalFileUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 端内和shenqu相关的工具类
 */
public class ShenquClientUtils {

    public static void setUserBadge(ImageView badgeIv, int badgeType) {
        // Only types 1 and 2 set an image; any other value leaves whatever image the view already
        // shows.
        switch (badgeType) {
            case 1:
                badgeIv.setImageResource(R.drawable.poker_daren_user_small);
                break;
            case 2:
                badgeIv.setImageResource(R.drawable.poker_official_user_small);
                break;
            default:

                break;
        }
    }

    public static String getMusicStoreDir(){
        // Unlike the script and filter getters, this one does not create the folder.
        return ShenquUtils.getShenquRootDir() + java.io.File.separator + "musicstore";
    }

    /**
     * 获取脚本素材的目录
     *
     * @return 脚本素材的目录
     */
    public static String getScriptMaterialDir() {
        File scriptDir = new File(ShenquUtils.getShenquRootDir() + java.io.File.separator + "scriptmaterial");
        if (!scriptDir.exists()) {
            // The result of mkdirs is not checked; the path is returned whether or not creation
            // worked.
            scriptDir.mkdirs();
        }
        return scriptDir.getAbsolutePath();
    }

    public static void deleteSnapshotsById(int id) {
        try {
            File fileDir = new File(VideoInfo.getShenquRecordSnapshotDir());
            if (fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Matches "<id>_" anywhere in the name, so id 12 deletes "12_0.jpg" and
                        // also any other name containing "12_". Exceptions are caught and logged,
                        // so a failure part-way leaves the remaining files in place.
                        if (file.getName().contains(id + "_")) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("ShenquClientUtils", e.toString());
        }
    }

    public static String getScriptSnapshotDir() {
        File scriptDir = new File(ShenquUtils.getShenquRootDir() + java.io.File.separator + "sciprtsnapshot");
        if (!scriptDir.exists()) {
            scriptDir.mkdirs();
        }
        return scriptDir.getAbsolutePath();
    }

    public static String getEffectFilterDir() {
        File filterDir = new File(ShenquUtils.getShenquRootDir() + java.io.File.separator + "effect_filter");
        if (!filterDir.exists()) {
            filterDir.mkdirs();
        }
        return filterDir.getAbsolutePath();
    }

    public static String getShenquDir(String childDir) {
        // The returned string is the cache folder named "yymelon" plus "/shenqu" and, when given,
        // "/<childDir>"; for example, "download" gives ".../shenqu/download".
        String appDir = CacheDirUtils.getCacheDir(AppConfig.getInstance().getAppContext(), "yymelon").getAbsolutePath();
        String shenquDir = appDir + File.separator + "shenqu";
        if (!StringUtils.isNullOrEmpty(childDir)) {
            shenquDir = shenquDir + File.separator + childDir;
        }
        File shenquDirFile = new File(shenquDir);
        if (!shenquDirFile.exists()) {
            shenquDirFile.mkdirs();
        }
        return shenquDir;
    }

    /**
     * "yymelon/shenqu"
     */
    public static String getShenquRelativeDir() {
        String appDir = "yymelon";
        return appDir + File.separator + "shenqu";
    }

    /**
     * 创建文件
     *
     * @param childDir 子文件夹，如果为空存放在download文件夹里
     * @param filePath 文件路径
     */
    public static String createFile(String childDir, String filePath) {
        try {
            if (StringUtils.isNullOrEmpty(childDir)) {
                childDir = "download";
            }
            // Only the folder from getShenquDir is created; a filePath with its own subfolders
            // needs them to exist already, or createNewFile throws.
            File file = new File(getShenquDir(childDir) + File.separator + filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            // The throw keyword here only tells the compiler that the method ends; sneakyThrow
            // always throws first.
            throw sneakyThrow(e);
        }
    }

    public static String getConcatVideoPath(String dir, long timestamp, String fileName) {
        if (StringUtils.isNullOrEmpty(dir)) {
            dir = getScriptMaterialDir();
        }
        if (!StringUtils.isNullOrEmpty(fileName)) {
            // With timestamp 123, fileName "clip" gives "<dir>/clip_123.mp4", and an empty
            // fileName gives "<dir>/Concat123.mp4"; no file is created.
            return dir + File.separator + fileName + "_" + timestamp + ".mp4";
        }
        return dir + File.separator + "Concat" + timestamp + ".mp4";
    }

    /**
     * 获取随拍缓存路径
     */
    public static String getSketchDir() {
        return ShenquUtils.getShenquRootDir() + java.io.File.separator + "sketch";
    }

    public static void deleteScriptSnapshots(String timestamp, String uid) {
        try {
            File fileDir = new File(getScriptSnapshotDir());
            if (fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Both strings may appear anywhere and in either order in the name. A null
                        // argument makes contains throw, and the catch below logs it, so nothing
                        // is deleted.
                        if (file.getName().contains(timestamp) && file.getName().contains(uid)) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("ShenquClientUtils", e.toString());
        }
    }

    public static List<String> listScriptSnapshots(String fileName) {
        List<String> lists = new ArrayList<String>();
        String filePath = ShenquClientUtils.getScriptSnapshotDir();
        File fileDir = new File(filePath);
        if (fileDir.isDirectory()) {
            // The listing is numerically sorted, so matches come back in numeric file-name order
            // when every name parses. Matching is on the full absolute path, so folder names count
            // too.
            List<String> fileNames = ShenquCommonUtils.getFilePaths(filePath, true);
            for (String file : fileNames) {
                if (file.contains(fileName) && new File(file).exists()) {
                    lists.add(file);
                }
            }
        }
        return lists;
    }

    public static void deleteScriptFiles(String dir, String fileName) {
        if (!FileUtils2.isFileExists(dir)) {
            Logger.warn("ShenquClientUtils", "delSrcWithScriptTimestamp localDir not found: " + dir);
            return;
        }
        File fileDir = new File(dir);
        if (fileDir.isDirectory()) {
            List<String> fileNames = ShenquCommonUtils.getFilePaths(dir, false);
            for (String file : fileNames) {
                // No sort is asked for here; each full path containing fileName is deleted through
                // LocalFileUtils.
                if (file.contains(fileName) && new File(file).exists()) {
                    LocalFileUtils.deleteFile(file);
                }
            }
        }
    }

    /**
     * 匹配封面路径
     */
    public static String findScriptSnapshot(String fileName) {
        String dir = ShenquClientUtils.getScriptSnapshotDir();
        File fileDir = new File(dir);
        if (fileDir.isDirectory()) {
            List<String> fileNames = ShenquCommonUtils.getFilePaths(dir, true);
            for (String file : fileNames) {
                // An exact full-path match returns the argument itself; otherwise the first file
                // whose bare name contains fileName wins, in numeric order.
                if (fileName.equals(file)) {
                    return fileName;
                }
                String filePathName = FileUtils2.getFileName(file);
                if (filePathName.contains(fileName)) {
                    return file;
                }
            }
        }
        return "";
    }

    /**
     * 判断是否包含文件名，包含或任一参数为空时返回空字符串，否则返回原样
     */
    public static String clearIfMatched(String originPath, String deleteFile1, String deleteFile2) {
        try {
            if (StringUtils.isNullOrEmpty(originPath) ||
                    StringUtils.isNullOrEmpty(deleteFile1) ||
                    StringUtils.isNullOrEmpty(deleteFile2)) {
                return "";
            }
            // Both names must appear. For example, "/a/123_u9.jpg" with "123" and "u9" gives "",
            // but with "123" and "u7" it returns the path unchanged.
            if (originPath.contains(deleteFile1)
                    && originPath.contains(deleteFile2)) {
                return "";
            }
        } catch (Exception e) {
            Logger.warn("ShenquClientUtils", e.toString());
        }
        return originPath;
    }

    /**
     * 不声明受检异常而将其原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site. After erasure the cast does nothing,
        // so a checked exception such as IOException leaves unchanged and undeclared.
        throw (T) thrown;
    }
}
