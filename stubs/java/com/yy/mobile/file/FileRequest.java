// Stand-in for the host's file-cache library: one read or write of a file, run by FileRequestManager
// on a worker thread; listeners are called on the main thread.
package com.yy.mobile.file;

public abstract class FileRequest<T> {
    FileResponseListener<T> responseListener;
    FileErrorListener errorListener;
    FileResponseErrorListener responseErrorListener;

    public void setResponseListener(FileResponseListener<T> l) { responseListener = l; }
    public void setSuccessListener(FileResponseListener<T> l) { responseListener = l; }
    public void setErrorListener(FileErrorListener l) { errorListener = l; }
    public void setErrorListener(FileResponseErrorListener l) { responseErrorListener = l; }

    /** Does the work on the worker thread. */
    protected abstract T perform() throws Exception;
}
