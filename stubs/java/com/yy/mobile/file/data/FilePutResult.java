// Stand-in for the host's file-cache library: a written data file.
package com.yy.mobile.file.data;

public class FilePutResult {
    public final String path;
    public final int length;

    public FilePutResult(String path, int length) {
        this.path = path;
        this.length = length;
    }
}
