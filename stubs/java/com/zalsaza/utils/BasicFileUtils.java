// Stand-in for the video SDK's BasicFileUtils (plain file checks and copy).
package com.zalsaza.utils;

import java.io.File;

public class BasicFileUtils {
    public static boolean isFileExisted(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean copyFile(String from, String to) {
        return FileUtils.copyFile(from, to);
    }
}
