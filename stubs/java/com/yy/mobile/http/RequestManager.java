// Stand-in for the host's HTTP library: runs requests over real HTTP (HttpURLConnection) on worker
// threads and calls their listeners on the main thread.
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static final String TAG = "RequestManager";
    private static final RequestManager INSTANCE = new RequestManager();
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final List<BaseRequest<?>> running = new CopyOnWriteArrayList<>();
    private final Cache cache = new Cache();
    private Handler main;

    public static RequestManager instance() { return INSTANCE; }
    public static RequestManager getInstance() { return INSTANCE; }

    public Cache getCache() { return cache; }
    /** The download requester, download manager and http client of the host are this object. */
    public RequestManager getDownloadRequester() { return this; }
    public RequestManager getDownloadManager() { return this; }
    public RequestManager getHttpClient() { return this; }

    /** Cancels the requests whose tag (by default the url) is tag. */
    public void cancel(String tag) {
        for (BaseRequest<?> r : running) {
            if (r.getTag().equals(tag)) {
                r.cancel();
            }
        }
    }

    public <T> BaseRequest<T> submit(BaseRequest<T> request) {
        running.add(request);
        workers.execute(() -> run(request));
        return request;
    }
    public <T> BaseRequest<T> submitRequest(BaseRequest<T> request) { return submit(request); }
    public BaseRequest<String> submitDownloadRequest(DownloadRequest request) { return submit(request); }
    public BaseRequest<String> addDownloadRequest(DownloadRequest request) { return submit(request); }

    public void submitStringRequest(String url, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        submit(new GetRequest(url, params, l, e));
    }
    public void submitRequest(String url, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        submitStringRequest(url, params, l, e);
    }
    public void sendRequest(String url, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        submitStringRequest(url, params, l, e);
    }
    public void get(String url, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        submitStringRequest(url, params, l, e);
    }
    public void submitPostRequest(String url, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        submit(new PostRequest(url, params, l, e));
    }
    public void post(String url, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        submitPostRequest(url, params, l, e);
    }
    public void post(String url, RequestParam params, ResponseListener<String> l, ErrorListener e, ProgressListener p) {
        PostRequest r = new PostRequest(url, params, l, e);
        r.setProgressListener(p);
        submit(r);
    }
    /** POSTs json as the body; params go into the query string. */
    public void submitJsonPostRequest(String url, String json, RequestParam params, ResponseListener<String> l, ErrorListener e) {
        PostRequest r = new PostRequest(url, params, l, e);
        r.setBody(json);
        submit(r);
    }
    public void submitDownloadRequest(String url, String path, ResponseListener<String> l, ErrorListener e, ProgressListener p) {
        submit(new DownloadRequest(url, path, l, e, p));
    }
    public void submitDownloadRequest(String url, String path, ResponseListener<String> l, ErrorListener e, ProgressListener p, boolean unused) {
        submitDownloadRequest(url, path, l, e, p);
    }
    public void downloadFile(String url, String path, ResponseListener<String> l, ErrorListener e, ProgressListener p) {
        submitDownloadRequest(url, path, l, e, p);
    }

    private static String query(RequestParam params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> en : params.getUrlParams().entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(en.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(en.getValue() == null ? "" : en.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Where a url is served: the service hosts of the placeholder domain ".example" (cloud storage,
     * CDN) and the backend's own host named without its port go to the local backend (the setting
     * backend.url), as the host's name resolution would send them to those services.
     */
    public static String route(String url) {
        String base = System.getProperty("backend.url");
        if (base == null || url == null) {
            return url;
        }
        try {
            URL u = new URL(url);
            URL b = new URL(base);
            boolean local = u.getHost().endsWith(".example") || (u.getHost().equals(b.getHost()) && u.getPort() == -1);
            return local ? base + u.getFile() : url;
        } catch (java.net.MalformedURLException e) {
            return url;
        }
    }

    /** Non-ASCII and blanks percent-encoded (UTF-8), as Android's HttpURLConnection sends a URL. */
    static String ascii(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            sb.append((b & 0xff) <= 0x20 || (b & 0xff) >= 0x80 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    /** url with the params as its query string. */
    public static String buildUrl(String url, RequestParam params) {
        try {
            String q = query(params);
            return q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private <T> void run(BaseRequest<T> r) {
        HttpURLConnection conn = null;
        try {
            String q = query(r.params);
            boolean hasBody = "POST".equals(r.method) || "PUT".equals(r.method);
            boolean formBody = hasBody && r.body == null && r.uploadFile == null;
            String url = route(r.url) + (!formBody && !q.isEmpty() ? (r.url.contains("?") ? "&" : "?") + q : "");
            url = ascii(url);
            // repeated slashes at the path's start are one, as the servers read them (ServerUrls has "//expression")
            conn = (HttpURLConnection) new URL(url.replaceFirst("^(\\w+://[^/]+)/{2,}", "$1/")).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(r.method);
            conn.setRequestProperty("X-Uid", String.valueOf(com.yy.mobile.bizmodel.login.LoginUtil.getUid()));
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                if (h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (hasBody) {
                conn.setDoOutput(true);
                if (r.uploadFile != null) {
                    long start = Math.max(0, r.startIndex);
                    long end = r.endIndex >= 0 ? Math.min(r.endIndex, r.uploadFile.length()) : r.uploadFile.length();
                    if (!r.headers.containsKey("Content-Type")) conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setRequestProperty("X-File-Name", r.uploadFile.getName());
                    conn.setFixedLengthStreamingMode(end - start);
                    try (OutputStream os = conn.getOutputStream(); InputStream in = new FileInputStream(r.uploadFile)) {
                        in.skip(start);
                        copy(r, new java.io.FilterInputStream(in) {
                            long left = end - start;

                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                if (left <= 0) return -1;
                                int n = super.read(b, off, (int) Math.min(len, left));
                                if (n > 0) left -= n;
                                return n;
                            }
                        }, os, end - start);
                    }
                } else {
                    byte[] body = r.body != null ? r.body : q.getBytes(StandardCharsets.UTF_8);
                    if (!r.headers.containsKey("Content-Type")) conn.setRequestProperty("Content-Type", r.body != null ? r.contentType : "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body);
                    }
                }
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            byte[] data = new byte[0];
            if (code >= 200 && code < 300 && r.downloadPath != null) {
                File f = new File(r.downloadPath);
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(f)) {
                    copy(r, in, out, conn.getContentLengthLong());
                }
            } else if (!"HEAD".equals(r.method)) {
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream is = in) {
                        copy(null, is, bytes, -1);
                    }
                    data = bytes.toByteArray();
                }
            }
            ResponseData response = new ResponseData(code, data, headers);
            r.response = new BaseRequest.Response();
            r.response.networkResponse = response;
            if (code >= 200 && code < 300) {
                T result = r.parse(response);
                onMain(() -> { if (!r.canceled && r.responseListener != null) r.responseListener.onResponse(result); });
            } else {
                fail(r, new RequestError("HTTP " + code + " for " + r.url, response, null));
            }
        } catch (IOException | RuntimeException e) {
            fail(r, new RequestError(e.toString(), null, e));
        } finally {
            if (conn != null) conn.disconnect();
            running.remove(r);
        }
    }

    private void copy(BaseRequest<?> r, InputStream in, OutputStream out, long total) throws IOException {
        byte[] buf = new byte[16 * 1024];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            if (r != null && r.canceled) throw new IOException("canceled");
            out.write(buf, 0, n);
            done += n;
            if (r != null && r.progressListener != null) {
                ProgressInfo info = new ProgressInfo(done, total);
                onMain(() -> r.progressListener.onProgress(info));
            }
        }
    }

    private void fail(BaseRequest<?> r, RequestError error) {
        Log.w(TAG, error.getMessage());
        onMain(() -> { if (!r.canceled && r.errorListener != null) r.errorListener.onErrorResponse(error); });
    }

    private synchronized void onMain(Runnable task) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(task);
    }
}
