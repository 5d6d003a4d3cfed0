// Stand-in for the host's HTTP library: GETs a url into a file, with progress; the listener gets the file path.
package com.yy.mobile.http;

public class DownloadRequest extends BaseRequest<String> {
    public DownloadRequest(String url, String path, ResponseListener<String> responseListener,
                           ErrorListener errorListener, ProgressListener progressListener, boolean unused) {
        super(url, null, responseListener, errorListener);
        this.downloadPath = path;
        this.progressListener = progressListener;
    }

    public DownloadRequest(String url, String path, ResponseListener<String> responseListener,
                           ErrorListener errorListener, ProgressListener progressListener) {
        this(url, path, responseListener, errorListener, progressListener, false);
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    @Override
    protected String parse(ResponseData data) {
        return downloadPath;
    }
}
