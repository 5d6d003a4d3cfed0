// Stand-in for the video SDK's FileUtils (plain file work on the local disk).
package com.zalsaza.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Uses java.io on the local disk: checks narrow from any file to a regular non-empty file,
 * deletion recurses into folders, and copy and SHA-1 stream 8 KB blocks.
 */
public class FileUtils {
    private static String fileDir = System.getProperty("java.io.tmpdir");

    public static String getFileDir() {
        return fileDir;
    }

    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean isExistingFile(String path) {
        return isFileExist(path) && new File(path).isFile();
    }

    public static boolean isValidPath(String path) {
        return isExistingFile(path) && new File(path).length() > 0;
    }

    public static boolean createDir(String path, boolean clean) {
        File dir = new File(path);
        if (clean && dir.exists()) deleteFile(dir);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) for (File c : children) deleteFile(c);
        return file.delete();
    }

    public static boolean copyFile(String from, String to) {
        if (!isExistingFile(from) || to == null) return false;
        File out = new File(to);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            YYLog.error("FileUtils", "copyFile " + e);
            return false;
        }
    }

    public static String getSha1(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // A failed read gives an empty string, not an exception.
            return "";
        }
    }
}
