// Stand-in for the host's file-cache library: runs file requests one after another on a worker thread.
package com.yy.mobile.file;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileRequestManager {
    private static final FileRequestManager INSTANCE = new FileRequestManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileRequestManager instance() { return INSTANCE; }
    public static FileRequestManager getInstance() { return INSTANCE; }

    public <T> void addRequest(FileRequest<T> request) { submit(request); }

    public <T> void submit(final FileRequest<T> request) {
        worker.execute(() -> {
            try {
                final T result = request.perform();
                main.post(() -> { if (request.responseListener != null) request.responseListener.onResponse(result); });
            } catch (Exception e) {
                final FileRequestException error = new FileRequestException(e.toString(), e);
                main.post(() -> {
                    if (request.errorListener != null) request.errorListener.onError(error);
                    if (request.responseErrorListener != null) request.responseErrorListener.onErrorResponse(error);
                });
            }
        });
    }
}
