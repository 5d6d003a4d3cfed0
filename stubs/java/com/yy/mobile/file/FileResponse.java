// Stand-in for the host's file-cache library: a file request's result bytes.
package com.yy.mobile.file;

public class FileResponse extends FileResult {
    public final byte[] data;

    public FileResponse(byte[] data) {
        this.data = data;
    }
}
