// Stand-in for the host's file-cache library: another name of FilePutResult.
package com.yy.mobile.file.data;

public class FileWriteResult extends FilePutResult {
    public FileWriteResult(String path, int length) {
        super(path, length);
    }
}
