// Stand-in for the host's file-cache library: a folder, made if missing.
package com.yy.mobile.file.data;

import java.io.File;

public class FileDirUtils {
    public static File getDirectory(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }
}
