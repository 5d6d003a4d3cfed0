/*
 * Static file-system helpers for checking, creating, emptying and deleting folders and files. Most
 * of them catch Throwable and log it, returning false (or true for isDirEmpty). The class extends
 * AssetUtils, but its own deleteFile is the one that deleteDirectory calls.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.log.Logger;

import java.io.File;

public class ShortVideoFileUtils extends AssetUtils {

    /**
     * 判断文件夹是否存在
     */
    public static boolean isDirExists(File dir) {
        if (dir != null) {
            try {
                if (dir.exists() && dir.isDirectory()) {
                    // Both checks are needed: a path that exists as a plain file returns false.
                    return true;
                }
            } catch (Throwable throwable) {
                Logger.warn("ShortVideoFileUtils", "[isDirExsit] throwable=" + throwable);
            }
        }
        return false;
    }

    /**
     * 判断文件夹是否为空,文件夹不存在也为true
     *
     * @param fileDir 文件夹路径
     */
    public static boolean isDirEmpty(String fileDir) {
        try {
            File downloadFile = new File(fileDir);
            // A missing path or a plain file counts as empty, as does a folder that listFiles
            // cannot read and so returns null for.
            if (isDirExists(downloadFile)) {
                File[] files = downloadFile.listFiles();
                if (files != null && files.length > 0) {
                    return false;
                }
            }
        } catch (Throwable e) {
            Logger.warn("ShortVideoFileUtils", "[isDirContainFile] throwable=" + e);
        }
        return true;
    }

    /**
     * 判断文件夹是否包含该子文件
     */
    public static boolean hasChildWithName(File dir, String childName) {
        if (dir != null) {
            try {
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files == null || files.length == 0) {
                        return false;
                    }

                    for (File child : files) {
                        String name = child.getName();
                        // Only direct children are checked, by exact and case-sensitive name;
                        // nested folders are not searched.
                        if (name.equals(childName)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                Logger.warn("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + throwable);
            }
        }
        return false;
    }

    /**
     * 判断文件夹是否包含名字含有该字符串的子文件
     */
    public static boolean hasChildContaining(File dir, String child_name_suffix) {
        if (dir != null) {
            try {
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files == null || files.length == 0) {
                        return false;
                    }

                    for (File child : files) {
                        String name = child.getName();
                        // Despite the parameter name, this is a substring test anywhere in the
                        // child's name, so "mp4" matches both "a.mp4" and "mp4_tmp".
                        if (name.contains(child_name_suffix)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                Logger.warn("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + throwable);
            }
        }
        return false;
    }

    /**
     * 检查支持文件夹存在，不存在则创建
     */
    public static boolean ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    // A plain file at the path is deleted so a folder can take its place.
                    file.delete();
                    file.mkdir();
                }
            } else {
                // mkdir creates only the last path element, so missing parents are not created.
                // The result of mkdir is not read, so true only means no exception was thrown.
                file.mkdir();
            }
            return true;
        } catch (Throwable throwable) {
            Logger.warn("ShortVideoFileUtils", "[checkCreateFile] throwable=" + throwable);
        }
        return false;
    }

    /**
     * 删除文件夹下的文件
     *
     * @param dirStr 文件夹路径
     */
    public static void clearDirectory(String dirStr) {
        File dir = new File(dirStr);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Only direct children are deleted; a subfolder that still has contents fails
                    // to delete and stays, silently.
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除文件夹及其中的所有文件和子目录
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // The trailing separator does not change which folder File points to.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // 删除文件夹下的所有文件(包括子目录)
        if (files != null && files.length > 0) {
            // Deletion is depth-first and stops at the first failure, leaving that entry and all
            // later ones in place and returning false. Children that are neither files nor folders
            // are skipped.
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
                // 删除子目录
                else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // A missing path or a folder returns false without trying to delete it.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }
}
