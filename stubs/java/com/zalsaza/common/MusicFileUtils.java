// Stand-in for the video SDK's MusicFileUtils (plain file checks).
package com.zalsaza.common;

import java.io.File;

public class MusicFileUtils {
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isExistingFile(String path) {
        return exists(path) && new File(path).isFile();
    }

    public static boolean isFileValid(String path) {
        return isExistingFile(path) && new File(path).length() > 0;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDirExists(File dir) {
        return dir != null && dir.isDirectory();
    }
}
