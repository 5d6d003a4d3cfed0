// Stand-in for the host's HTTP library: POSTs one file's bytes as the body, with upload progress.
package com.yy.mobile.http;

import java.io.File;

public class FileUploadRequest extends BaseRequest<String> {
    public FileUploadRequest(String url, RequestParam params, ResponseListener<String> responseListener,
                             ErrorListener errorListener, ProgressListener progressListener, File file) {
        super(url, params, responseListener, errorListener);
        method = "POST";
        this.progressListener = progressListener;
        this.uploadFile = file;
    }

    /** Uploads only bytes [start, end) of the file, as a PUT body. */
    public void setStartIndex(long start) {
        startIndex = start;
        method = "PUT";
    }

    public void setEndIndex(long end) {
        endIndex = end;
        method = "PUT";
    }
}
