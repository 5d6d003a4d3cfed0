// Stand-in for the host's file-cache library: writes a data file (whole content, through a temp file).
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FilePutRequest extends FileRequest<FilePutResult> {
    private final FileDataParam param;
    private final byte[] data;

    public FilePutRequest(Context context, FileDataParam param, byte[] data) {
        this.param = param;
        this.data = data;
    }

    @Override
    protected FilePutResult perform() throws Exception {
        File f = param.getFile();
        f.getParentFile().mkdirs();
        File tmp = new File(f.getPath() + ".tmp");
        Files.write(tmp.toPath(), data);
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new FilePutResult(f.getPath(), data.length);
    }
}
