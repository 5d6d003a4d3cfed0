// Stand-in for the host's file-cache library: reads a data file's bytes.
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;

import java.nio.file.Files;

public class FileGetRequest extends FileRequest<byte[]> {
    private final FileDataParam param;

    public FileGetRequest(Context context, FileDataParam param) {
        this.param = param;
    }

    @Override
    protected byte[] perform() throws Exception {
        return Files.readAllBytes(param.getFile().toPath());
    }
}
