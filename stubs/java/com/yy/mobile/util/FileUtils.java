// Stand-in for the host app's file helpers (FileUtils and its aliases FileUtils2, FileUtil, BitmapUtils,
// AssetUtils, the hash/sign helpers...): existence checks, delete, copy, unzip, save bitmaps, file hashes.
package com.yy.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExisted(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /** An existing, non-empty file. */
    public static boolean isValidFile(String path) {
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean isFileValid(String path) {
        return isValidFile(path);
    }

    public static boolean isValidPath(String path) {
        return exists(path);
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || deleteDir(file));
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteVideoFile(String path) {
        return deleteFile(path);
    }

    public static boolean deleteImageFile(String path) {
        return deleteFile(path);
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean removeDir(String path) {
        return deleteFile(path);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean createDir(String path, boolean deleteOld) {
        File dir = new File(path);
        if (deleteOld) {
            deleteDir(dir);
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirs(String path) {
        return createDir(path, false);
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, path, format, quality);
    }

    /**
     * Unpacks a zip into a folder (entries leaving the folder are refused); returns the files written.
     * prefix: a path prefix stripped from entry names ("" for none).
     */
    public static File[] unzip(File zip, String toDir, String prefix) throws IOException {
        File root = new File(toDir).getCanonicalFile();
        root.mkdirs();
        List<File> files = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                String name = e.getName();
                if (prefix != null && !prefix.isEmpty() && name.startsWith(prefix)) {
                    name = name.substring(prefix.length());
                }
                File out = new File(root, name).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("zip entry outside the target: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
                files.add(out);
            }
        }
        return files.toArray(new File[0]);
    }

    public static File[] unzip(String zip, String toDir, String prefix) throws IOException {
        return unzip(new File(zip), toDir, prefix);
    }

    public static File[] unzipFile(File zip, String toDir, String prefix) throws IOException {
        return unzip(zip, toDir, prefix);
    }

    /** Unpacks a zip from the app's assets into a folder. */
    public static File[] unzipAsset(Context context, String assetName, String toDir) throws IOException {
        File tmp = File.createTempFile("asset", ".zip", context.getCacheDir());
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        try {
            return unzip(tmp, toDir, "");
        } finally {
            tmp.delete();
        }
    }

    /** Lower-case hex digest of a file. */
    static String digest(String path, String algorithm) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As digest, but null when the file can't be read. */
    static String fileDigest(String path, String algorithm) {
        try {
            return path == null ? null : digest(path, algorithm);
        } catch (IOException e) {
            return null;
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Throws when the file can't be read. */
    public static String getFileMd5(String path) throws IOException {
        return digest(path, "MD5");
    }

    /** Throws when the file can't be read. */
    public static String getFileSha1(String path) throws IOException {
        return digest(path, "SHA-1");
    }

    public static String getSha1(String path) {
        return fileDigest(path, "SHA-1");
    }

    public static String getFileSHAString(String path) {
        return fileDigest(path, "SHA-1");
    }

    public static String getFileShaString(String path) {
        return fileDigest(path, "SHA-1");
    }

    public static String getFileSign(String path) {
        return fileDigest(path, "SHA-1");
    }

    /** MD5 hex of a text (e.g. a URL as a file name). */
    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
