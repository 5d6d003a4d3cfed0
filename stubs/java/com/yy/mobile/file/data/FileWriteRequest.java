// Stand-in for the host's file-cache library: writes a data file (as FilePutRequest); the listener gets a FileWriteResult.
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;

public class FileWriteRequest extends FileRequest<FileWriteResult> {
    private final FilePutRequest put;

    public FileWriteRequest(Context context, FileDataParam param, byte[] data) {
        put = new FilePutRequest(context, param, data);
    }

    @Override
    protected FileWriteResult perform() throws Exception {
        FilePutResult r = put.perform();
        return new FileWriteResult(r.path, r.length);
    }
}
