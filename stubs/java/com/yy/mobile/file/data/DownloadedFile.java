// Stand-in for the host's file-cache library: the file a request wrote.
package com.yy.mobile.file.data;

import java.io.File;

public class DownloadedFile {
    private final File file;

    public DownloadedFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
