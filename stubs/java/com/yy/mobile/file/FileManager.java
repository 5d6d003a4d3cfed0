// Stand-in for the host's file-cache library: runs data.FileRequest writes on one worker thread; the
// listeners are called on that thread.
package com.yy.mobile.file;

import com.yy.mobile.file.data.DownloadedFile;
import com.yy.mobile.file.data.FileRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileManager {
    private static final FileManager INSTANCE = new FileManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<FileRequest> pending = new CopyOnWriteArrayList<>();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /** The processor is this manager. */
    public FileManager getRequestProcessor() {
        return this;
    }

    public void cancelAll(Object tag) {
        for (FileRequest r : pending) {
            if (tag != null && tag.equals(r.getTag())) {
                r.cancel();
            }
        }
    }

    public void submitRequest(final FileRequest request) {
        pending.add(request);
        worker.execute(() -> {
            try {
                request.performRequest();
                if (!request.isCanceled() && request.getSuccessListener() != null) {
                    request.getSuccessListener().onSuccess(new DownloadedFile(request.getTargetFile()));
                }
            } catch (RuntimeException e) {
                if (request.getErrorListener() != null) {
                    request.getErrorListener().onError(e instanceof FileRequestException
                            ? (FileRequestException) e : new FileRequestException(e));
                }
            } finally {
                pending.remove(request);
            }
        });
    }
}
