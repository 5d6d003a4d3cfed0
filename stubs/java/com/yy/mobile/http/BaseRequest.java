// Stand-in for the host's HTTP library: one HTTP request and its callbacks. RequestManager runs it
// on a worker thread (HttpURLConnection) and calls the listeners on the main thread.
package com.yy.mobile.http;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class BaseRequest<T> {
    protected String url;
    protected String method = "GET";
    protected RequestParam params;
    protected ResponseListener<T> responseListener;
    protected ErrorListener errorListener;
    protected ProgressListener progressListener;
    protected byte[] body;
    protected String contentType;
    protected File uploadFile;
    protected long startIndex;
    protected long endIndex = -1;
    protected String downloadPath;
    protected String tag;
    protected final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();
    protected int retryCount;
    protected Response response;
    volatile boolean canceled;

    /** What came back: the answer with its status and headers (null before it arrives). */
    public static class Response {
        public ResponseData networkResponse;

        @Override
        public String toString() {
            return String.valueOf(networkResponse);
        }
    }

    public BaseRequest(String url, RequestParam params, ResponseListener<T> responseListener, ErrorListener errorListener) {
        this.url = url;
        this.params = params;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMethod() { return method; }
    public RequestParam getParams() { return params; }
    public void setResponseListener(ResponseListener<T> l) { responseListener = l; }
    public void setSuccessListener(ResponseListener<T> l) { responseListener = l; }
    public void setErrorListener(ErrorListener l) { errorListener = l; }
    public void setProgressListener(ProgressListener l) { progressListener = l; }
    public void setTag(String tag) { this.tag = tag; }
    /** Headers sent with the request; callers may add to it. */
    public java.util.Map<String, String> getHeaders() { return headers; }
    public Response getResponse() { return response; }
    public void setRetryCount(int count) { retryCount = count; }
    public String getTag() { return tag != null ? tag : url; }
    public void setBody(String json) {
        body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        if (contentType == null) contentType = "application/json; charset=utf-8";
    }
    /** Content type of the body. */
    public void setContentType(String type) { contentType = type; }
    public void cancel() { canceled = true; }
    public boolean isCanceled() { return canceled; }

    /** Turns the answer into what the response listener gets: the body as text unless a subclass says otherwise. */
    @SuppressWarnings("unchecked")
    protected T parse(ResponseData data) {
        return (T) new String(data.data, StandardCharsets.UTF_8);
    }
}
