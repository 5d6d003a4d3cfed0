// Stand-in for the host's file-cache library: a write into a target file, run by FileManager
// (subclasses do the work in performRequest).
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResult;
import com.yy.mobile.file.FileSuccessListener;

import java.io.File;

public abstract class FileRequest {
    protected final Context context;
    protected final FileRequestTarget target;
    protected final byte[] data;
    protected File dataFile;
    private Object tag;
    private volatile boolean canceled;
    private FileSuccessListener<DownloadedFile> successListener;
    private FileErrorListener errorListener;

    public FileRequest(Context context, FileRequestTarget target, byte[] data) {
        this.context = context;
        this.target = target;
        this.data = data;
    }

    public abstract FileResult performRequest();

    /** The file at path, its folder made. */
    protected File getFile(String path) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        return f;
    }

    public File getTargetFile() { return new File(target.getPath()); }
    public String getKey() { return target.getPath(); }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }
    public void cancel() { canceled = true; }
    public boolean isCanceled() { return canceled; }
    public void setSuccessListener(FileSuccessListener<DownloadedFile> l) { successListener = l; }
    public FileSuccessListener<DownloadedFile> getSuccessListener() { return successListener; }
    public void setErrorListener(FileErrorListener l) { errorListener = l; }
    public FileErrorListener getErrorListener() { return errorListener; }
}
