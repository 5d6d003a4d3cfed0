// Stand-in for the video SDK's common FileUtils.
package com.zalsaza.common;

import java.io.File;

public class FileUtils {
    public static boolean isExistingFile(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }
}
