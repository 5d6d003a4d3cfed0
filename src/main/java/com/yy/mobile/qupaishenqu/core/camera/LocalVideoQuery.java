/*
 * Finds local video files and keeps a per-folder map of those whose duration and size are
 * acceptable. The constructor starts an asynchronous load of a JSON cache of earlier results. That
 * load seeds foundVideos, pendingDirectories and the shared videosByFolder map, then queues
 * directories to scan; when no directory is known yet, it asks MediaStore for folders that hold
 * videos. run() walks a directory stack depth-first and puts each directory's new candidate files,
 * as one list, on a bounded queue. A dispatcher thread takes each list, measures every file,
 * merges the ones that pass into the map and notifies clients on the handler. startDispatchers()
 * must be called for that queue to drain, and the cache is written back once scanning has stopped
 * and the queue is empty.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore.Video;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.CameraEnv;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.LocalMediaInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 本地视频扫描
 */
public class LocalVideoQuery implements Runnable  {
    /**
     * Upper duration bound, compared against the int-cast IMediaInfo duration in the same unit. It
     * is static, so a debuggable build's constructor override applies to every instance.
     */
    public static long maxVideoTime = 21;
    /**
     * Accepts every directory so the walk can descend into it. A file is accepted when its
     * lowercased suffix from the last dot is in allowedExtensions: "Clip.MP4" gives ".mp4" and
     * passes, "a.tar.mp4" also gives ".mp4", and a name with no dot is rejected.
     */
    private class VideoFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            boolean allow = false;
            if (pathname.isDirectory()) {
                allow = true;
            } else {
                // Locale.ENGLISH keeps lowercasing independent of the device locale, so a Turkish
                // locale cannot change how "I" folds.
                String name = pathname.getName().toLowerCase(Locale.ENGLISH);
                int index = name.lastIndexOf(".");
                if (index != -1) {
                    String extension = name.substring(index);
                    allow = allowedExtensions.contains(extension);
                }
            }
            return allow;
        }
    }

    /**
     * 查找到视频数据后的后续回调
     */
    public class LocalVideoDispatcher extends Thread {
        /**
         * Shared with the scanner; each element is one directory's batch of candidate files.
         */
        private final BlockingQueue<List<LocalMediaInfo>> queue;
        private LocalVideoQuery owner;
        private Handler handler;
        /**
         * Checked at the top of the take loop, between items and inside filterByDuration, so a
         * quit request stops work at the next item boundary.
         */
        private boolean quit = false;

        public LocalVideoDispatcher(LocalVideoQuery owner, BlockingQueue<List<LocalMediaInfo>> queue,
                                    Handler handler, String name) {
            super(name);
            this.queue = queue;
            this.owner = owner;
            this.handler = handler;
        }

        /**
         * The interrupt wakes a thread blocked in queue.take(), and the catch in run() then sees
         * quit and leaves the loop.
         */
        public void requestQuit() {
            quit = true;
            interrupt();
        }

        /**
         * 合并数据
         */
        private void mergeResults(List<LocalMediaInfo> data) {
            // An empty list, for example when every file failed the duration check, changes
            // nothing and creates no folder entry. Otherwise the folder is taken from the first
            // item, relying on each batch coming from a single directory.
            if (data.size() > 0) {
                LocalMediaInfo media = data.get(0);
                File file = new File(media.path);
                // The key is the folder name only, as in scanDirectories, so two directories with
                // the same name share one map entry.
                String filterName = file.getParentFile().getName();
                List<LocalMediaInfo> list = videosByFolder.get(filterName);
                if (null != list) {
                    data.addAll(list);
                }
                // Merging through a HashSet drops duplicates by LocalMediaInfo equality but does
                // not keep the list order.
                Set<LocalMediaInfo> removeDuplicatesSet = new HashSet<LocalMediaInfo>(data);

                List<LocalMediaInfo> newList = new ArrayList<LocalMediaInfo>(removeDuplicatesSet);


                videosByFolder.put(filterName, newList);
                // Clients are notified only the first time a folder appears; later merges into an
                // existing folder update the map silently.
                if (null == list) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            ICoreManagerBase.notifyClients(ICameraClient.class, "onQueryLocalVideos", true);

                        }
                    });
                }

                File parentFile = file.getParentFile();
                // Records the folder so the next scan pushes it onto the stack again, and
                // foundVideos collects every accepted item for the cache file.
                if (!pendingDirectories.contains(parentFile.getAbsolutePath())) {
                    pendingDirectories.add(parentFile.getAbsolutePath());
                }
                for (int i = 0; i < newList.size(); i++) {
                    if (!foundVideos.contains(newList.get(i))) {
                        foundVideos.add(newList.get(i));

                    }
                }
            }
        }

        /**
         * 过滤调不符合时长要求的视频
         */
        private List<LocalMediaInfo> filterByDuration(List<LocalMediaInfo> localMediaInfos) {
            // Builds a new list, so the caller's subList view is never altered. Each item's time
            // is set to its measured duration even when the item is rejected.
            List<LocalMediaInfo> reList = new ArrayList<LocalMediaInfo>();
            int size = localMediaInfos.size();
            for (int i = 0; i < size; i++) {
                if (quit) {
                    Logger.info("CameraQueryRequest", "jdoe-record localAlbum quit filterOutOfTimeArrangeForList");
                    break;
                }
                LocalMediaInfo item = localMediaInfos.get(i);
                try {
                    IMediaInfo info = ICoreManagerBase.getCore(IShenquVideoCore.class).getMediaInfo(item.path);
                    if (info != null) {
                        int duration = (int) info.getDuration();
                        item.time = duration;
                        // An item is kept when both dimensions are positive and the duration is
                        // between 5 and maxVideoTime inclusive. With maxVideoTime 21, durations 4
                        // and 22 are dropped, while 5 and 21 are kept.
                        if (info.getHeight() > 0 && info.getWidth() > 0 && duration >= 5 && duration <= maxVideoTime) {
                            reList.add(item);
                        }
                    }
                } catch (Throwable e) {
                    Logger.error("CameraQueryRequest", "jdoe-localAlbum GetMediaInfo value=" + item + ", error = " + e);
                }
            }
            return reList;
        }

        @Override
        public void run() {
            // Runs at background priority so media probing competes less with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while (true) {
                List<LocalMediaInfo> medias;
                int start;
                int end;
                try {
                    if (quit) {
                        Logger.info("CameraQueryRequest", "jdoe-record localAlbum quit queue");
                        break;
                    }
                    // Blocks until the scanner puts a batch; requestQuit() interrupts this wait.
                    medias = queue.take();
                    start = 0;
                    end = 0;
                } catch (InterruptedException e) {
                    Logger.error("CameraQueryRequest", "jdoe-record localAlbum QueryLocalVideoDispatcher interrupted.");
                    if (quit) {
                        Logger.info("CameraQueryRequest", "jdoe-record localAlbum QueryLocalVideoDispatcher quit.");
                        break;
                    }
                    continue;
                } catch (NullPointerException e) {
                    Logger.error("CameraQueryRequest", "jdoe-record localAlbum Unhandled exception " + e.toString());
                    continue;
                }
                try {
                    // Each step starts with end equal to start, which is below the size, so end
                    // becomes start + 1 and every subList holds exactly one item. For 3 items the
                    // steps are (0,1), (1,2), (2,3), so results reach clients file by file instead
                    // of after the whole batch.
                    while (start < medias.size()) {
                        if (quit) {
                            Logger.info("CameraQueryRequest", "jdoe-record localAlbum quit hanlde list");
                            break;
                        }

                        if (end + 1 <= medias.size()) {
                            end++;
                        } else {
                            end = medias.size();
                        }
                        List<LocalMediaInfo> sumList = medias.subList(start, end);
                        sumList = this.filterByDuration(sumList);
                        mergeResults(sumList);
                        start = end;
                    }
                } catch (Exception e) {
                    Logger.error("CameraQueryRequest", "jdoe-record QueryLocalVideoDispatcher Unhandled exception " + e.toString());
                }

                // Detects the end of all work: the scanner has finished and no batch is waiting.
                // Clients get a notification 300 ms later and the cache is saved. This can repeat
                // for each batch handled after scanning has stopped.
                if (!owner.isQuerying() && queue.size() == 0) {
                    Logger.info("CameraQueryRequest", "jdoe-record dispatcher notify end");
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ICoreManagerBase.notifyClients(ICameraClient.class, "onQueryLocalVideos", true);

                        }
                    }, 300);
                    saveVideoPaths();
                }
            }
        }

    }

    private String[] videoExtensions = new String[]{".mp4"};
    /**
     * Filled from videoExtensions in the constructor and used by VideoFileFilter.
     */
    private Set<String> allowedExtensions = new HashSet<String>();

    /**
     * Supplied by the caller and keyed by folder name. It is written from the dispatcher thread,
     * the cache-loading task and the scanner.
     */
    private Map<String, List<LocalMediaInfo>> videosByFolder;
    private Handler handler;
    private Context context;
    private VideoFileFilter fileFilter;
    private LocalVideoDispatcher dispatchers[];

    private static final String cachePath = ShenquUtils.BASE_PATH
            + File.separator + "fd" + File.separator + "LocalVideoPaths";
    private FileDataParam cacheFile = new DefaultFileDataParam(
            cachePath, "LocalVideoPaths");
    /**
     * Everything accepted so far, from the cache and from dispatcher merges; saveVideoPaths
     * serializes this whole list.
     */
    private List<LocalMediaInfo> foundVideos = new ArrayList<LocalMediaInfo>();
    /**
     * Absolute paths of folders known to contain videos; contains checks keep them unique, and
     * every pass pushes them before the root.
     */
    private List<String> pendingDirectories = new ArrayList<String>();
    /**
     * Volatile because the dispatcher thread reads it through isQuerying() to decide when all work
     * is done.
     */
    private volatile boolean querying = false;
    private String rootPath;
    /**
     * LIFO: the root is pushed last, so it is popped first and searched depth-first. Pending
     * folders already reached under the root are later skipped through scannedDirectories.
     */
    private Stack<File> directoryStack = new Stack<File>();
    /**
     * Absolute paths already handled in the current pass; pushDirectories clears it.
     */
    private Set<String> scannedDirectories = new HashSet<String>();

    /**
     * With capacity 64, put() blocks the scanner when 64 batches are waiting, which throttles the
     * walk to the dispatcher's pace. MAX_QUEUE_CAPACITY is a compile-time constant, so it can be
     * used before its declaration.
     */
    private BlockingQueue<List<LocalMediaInfo>> mediaQueue = new ArrayBlockingQueue<List<LocalMediaInfo>>(MAX_QUEUE_CAPACITY);
    private final static int MAX_QUEUE_CAPACITY = 64;
    /**
     * Only one dispatcher thread is created, so merges from this query are not concurrent with
     * each other.
     */
    private final static int MAX_DISPATCHERS = 1;

    public LocalVideoQuery(Context context, Handler handler,
                           Map<String, List<LocalMediaInfo>> videosByFolder) {
        // Scans start from the external storage root.
        this.rootPath = Environment.getExternalStorageDirectory().getPath();
        this.handler = handler;
        this.context = context;
        this.videosByFolder = videosByFolder;
        if (AppConfig.getInstance().isDebuggable()) {
            maxVideoTime = CameraEnv.INSTANCE.getCameraUploadMaxTime();
            if (!Logger.isDebugDisabled()) {
                Logger.debug("CameraQueryRequest", "jdoe-record localAlbum SUPPORT_VIDEO_TIME_MAX=" + maxVideoTime);
            }
        }
        for (String extension : videoExtensions) {
            allowedExtensions.add(extension);
        }
        fileFilter = new VideoFileFilter();
        dispatchers = new LocalVideoDispatcher[MAX_DISPATCHERS];
        // Starts the asynchronous cache load; the directory stack is filled only when that request
        // completes or fails.
        loadVideoPathCache();
    }

    /**
     * Pushes the given folders and then the root, and resets the visited set so each pass rescans.
     * A null list pushes only the root.
     */
    private void pushDirectories(List<String> directories) {
        if (null != directories) {
            for (String directory : directories) {
                directoryStack.push(new File(directory));
            }
        }
        directoryStack.push(new File(rootPath));

        scannedDirectories.clear();
    }

    protected void startDispatchers() {
        // Asks any previous dispatchers to quit before their array slots are replaced. The queue
        // is not cleared here, so new threads pick up batches that are still waiting.
        stopQuery(false);

        for (int i = 0; i < MAX_DISPATCHERS; ++i) {
            dispatchers[i] = new LocalVideoDispatcher(this, mediaQueue, handler, "QueryLocalVideoDispatcher" + i);
            dispatchers[i].start();
        }
    }

    public void cancel() {
        stopQuery(true);
    }

    /**
     * Always clears querying, which ends the scan loop, and asks the dispatchers to quit. With
     * interrupt true, it also discards queued batches and notifies clients at once through
     * IHandlerCore.
     */
    public void stopQuery(boolean interrupt) {
        querying = false;
        if (dispatchers != null) {
            for (int i=0;i<MAX_DISPATCHERS;i++) {
                if (dispatchers[i] != null) {
                    dispatchers[i].requestQuit();
                }
            }

        }

        if (interrupt) {
            mediaQueue.clear();
            Logger.info("CameraQueryRequest", "jdoe-record localAlbum quit notify to end");
            ICoreManagerBase.getCore(IHandlerCore.class).
                    notifyClients(ICameraClient.class, "onQueryLocalVideos", true);

        }
    }

    public boolean isIdle() {
        // True only when no scan is running and no batch is waiting; a batch already taken by the
        // dispatcher is not counted.
        return !querying && mediaQueue.size() == 0;
    }

    public boolean isQuerying() {
        return querying;
    }

    @Override
    public void run() {
        // Meant to run on a worker thread: the scan does file I/O and can block on a full queue.
        pushDirectories(pendingDirectories);
        scanDirectories();
    }

    protected void scanDirectories() {
        querying = true;
        Logger.info("CameraQueryRequest", "jdoe-record localAlbum getSupportVideosWide directories.size = " + directoryStack.size());
        // Stops when the stack is empty or when stopQuery() clears querying.
        while (!directoryStack.isEmpty() && querying) {
            File dir = directoryStack.pop();

            if (scannedDirectories.contains(dir.getAbsolutePath())) {
                continue;
            }

            File[] children = dir.listFiles(fileFilter);

            // listFiles returns null for unreadable paths; such folders and empty ones are skipped
            // without being marked as scanned.
            if (children == null || children.length == 0) {
                continue;
            }
            List<LocalMediaInfo> waitForQueue = new ArrayList<LocalMediaInfo>();
            // Uses the same folder-name key as mergeResults.
            final List<LocalMediaInfo> alreadyKnownMedias    = videosByFolder.get(dir.getName());
            //先移除之后不存在的视频
            List<LocalMediaInfo> missingMedias              = new ArrayList<LocalMediaInfo>();
            // Missing entries are collected first and removed afterwards, so the list is not
            // shrunk while it is being indexed.
            if (alreadyKnownMedias != null) {
                for (int i = 0; i < alreadyKnownMedias.size(); i++) {
                    LocalMediaInfo item = alreadyKnownMedias.get(i);
                    if (!FileUtils2.isFileExist(item.path)) {
                        missingMedias.add(item);
                    }
                }
            }
            if (missingMedias.size() > 0) {
                for (LocalMediaInfo item : missingMedias) {
                    alreadyKnownMedias.remove(item);
                }
            }

            // Subdirectories go onto the stack for depth-first descent. A file is queued only if
            // its folder list does not already hold it and it still exists.
            for (File child : children) {
                if (child.isDirectory()) {
                    directoryStack.push(child);
                } else {
                    LocalMediaInfo media = new LocalMediaInfo();
                    media.path = child.getAbsolutePath();
                    if ((alreadyKnownMedias == null || !alreadyKnownMedias.contains(media)) &&
                            FileUtils2.isFileExist(media.path)) {
                        waitForQueue.add(media);
                    }
                }
            }

            if (waitForQueue.size() > 0) {
                try {

                    // Blocks while the queue is full. If the wait is interrupted, this batch is
                    // logged and dropped, but the folder is still marked as scanned.
                    mediaQueue.put(waitForQueue);

                } catch (InterruptedException e) {
                    Logger.error("CameraQueryRequest", "jdoe-record localAlbum getSupportVideosWide exception: " +
                            e.getMessage());
                }

            }
            scannedDirectories.add(dir.getAbsolutePath());
        }

        // Cleared before the queue check. If batches are still waiting, the dispatcher's
        // end-of-work check does the final notification and cache save instead.
        querying = false;
        Logger.info("CameraQueryRequest", "jdoe-record localAlbum mQueue.size() = " + mediaQueue.size());
        if (mediaQueue.size() == 0) {

            Logger.info(this, "jdoe-localAlbum task notify end ");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ICoreManagerBase.notifyClients(ICameraClient.class, "onQueryLocalVideos", true);

                }
            });

            //更新缓存
            saveVideoPaths();
        }
    }

    /**
     * 视频缓存
     */
    private void loadVideoPathCache() {

        // When ShenquUtils asks for a cache clear, the stored path file is deleted before it is
        // read.
        if (ShenquUtils.needClearCache()) {
            // 清理视频地址缓存
            FileUtils2.deleteFile(ShenquUtils.getStoragePath() + File.separator + "fd" + File.separator + "LocalVideoPaths");
        }
        try {

            // The success and error paths both end in refreshDirectories(), so the directory stack
            // gets filled whether or not the cache could be read.
            FileRequest videoListFileRequest = new FileGetRequest(
                    context, cacheFile
            );
            videoListFileRequest.setSuccessListener(new FileResponseListener<byte[]>() {

                @Override
                public void onResponse(byte[] data) {
                    handleData(data);
                }

                public void handleData(final byte data[]) {
                    Logger.info("CameraQueryRequest", "jdoe-record getAppVideoPath File data get %s", new String(data));
                    AsyncTaskManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Keeps cached entries whose file exists and whose stored time is
                                // from 5 to maxVideoTime; an entry with time 30 is dropped when
                                // the limit is 21. Entries in ShenquUtils.getVideoDir() go into
                                // foundVideos but not into pendingDirectories or the folder map.
                                List<LocalMediaInfo> medias = JsonParser.parseJsonList(new String(data),
                                        LocalMediaInfo.class);
                                if (medias != null && medias.size() > 0) {
                                    for (int i=0;i<medias.size();i++) {
                                        LocalMediaInfo info = medias.get(i);
                                        if (FileUtils2.isFileExist(info.path) && info.time >= 5 && info.time <= maxVideoTime) {
                                            foundVideos.add(info);

                                            File parentFile = new File(info.path).getParentFile();
                                            if (parentFile != null && !ShenquUtils.getVideoDir().equals(parentFile.getAbsolutePath())) {
                                                if (!pendingDirectories.contains(parentFile.getAbsolutePath())) {
                                                    pendingDirectories.add(parentFile.getAbsolutePath());
                                                }
                                                List<LocalMediaInfo> folderVideos = videosByFolder.get(parentFile.getName());
                                                if (folderVideos == null) {
                                                    folderVideos = new ArrayList<LocalMediaInfo>();
                                                }
                                                if (!folderVideos.contains(info)) {
                                                    folderVideos.add(info);
                                                }
                                                videosByFolder.put(parentFile.getName(), folderVideos);
                                            }

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("CameraQueryRequest", "jdoe-record getAppVideoPath FileGetRequest JsonParser.parseJsonList Exception e=" + e);
                            }
                            // Runs even when parsing throws, so scanning still gets its
                            // directories.
                            refreshDirectories();

                        }
                    }, 100);

                }
            });
            videoListFileRequest.setErrorListener(new FileErrorListener() {

                @Override
                public void onError(FileRequestException exception) {
                    Logger.error("CameraQueryRequest", "jdoe-record getAppVideoPath File data get error="
                            + exception);
                    AsyncTaskManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Even without a cache, directories are still gathered from MediaStore
                            // and the root.
                            refreshDirectories();
                        }
                    }, 0);
                }
            });
            FileRequestManager.getInstance().submit(videoListFileRequest);
        } catch (Exception e) {
            Logger.error("CameraQueryRequest", "jdoe-record getAppVideoPath FileGetRequest-Exception e=" + e);
        }
    }

    /**
     * 刷新本地视频路径
     */
    private void refreshDirectories() {
        /** 没有已知目录时从媒体库查找*/
        Set<String> mediaStoreDirectories
            = StringUtils.isEmpty(pendingDirectories) ?
            queryMediaStoreDirectories(context) : null;
        // MediaStore is queried only when no folder is known from the cache. Its folders then
        // become pending, so later saves and scans reuse them.
        if (!StringUtils.isNullOrEmpty(mediaStoreDirectories))
            pendingDirectories.addAll(mediaStoreDirectories);
        pushDirectories(pendingDirectories);
    }

    /**
     * 查找视频路径
     */
    private Set<String> queryMediaStoreDirectories(Context context) {
        // Collects the distinct parent folders of every external video row; the set removes
        // duplicates when many videos share a folder.
        Set<String> directories = new HashSet<String>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI, null,
                null, null, Video.VideoColumns.TITLE);
        boolean ok = false;
        try {
            if (cursor != null) {
                ok = cursor.moveToFirst();
            }
            while (ok) {
                String path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                File file = new File(path);
                if (null != file.getParentFile()) {
                    directories.add(file.getParentFile().getAbsolutePath());
                }
                ok = cursor.moveToNext();
            }
        } finally {
            // The cursor is closed in finally, so a failure while reading a row still releases it.
            if (cursor != null)
                cursor.close();
        }
        return directories;
    }

    /**
     * 保存视频路径到缓存文件中
     */
    private void saveVideoPaths(){
        try {
            // Serializes the whole foundVideos list to JSON and submits an asynchronous write;
            // both listeners only log the outcome. Called from both the scanner and the dispatcher
            // once work ends.
            FileRequest videoListFileRequest = new FilePutRequest(
                    context, cacheFile, JsonParser.toJson(foundVideos).getBytes()
            );
            videoListFileRequest.setSuccessListener(new FileResponseListener<FilePutResult>() {

                @Override
                public void onResponse(FilePutResult data) {
                    handleResult(data);
                }

                public void handleResult(FilePutResult result) {
                    Logger.info("CameraQueryRequest", "jdoe saveVideoPath File data put %s", result);
                }
            });
            videoListFileRequest.setErrorListener(new FileErrorListener() {

                @Override
                public void onError(FileRequestException exception) {
                    Logger.error("CameraQueryRequest", "jdoe saveVideoPath File data put error."
                            + exception);
                }
            });
            FileRequestManager.getInstance().submit(videoListFileRequest);
        } catch (Exception e) {
            Logger.error("CameraQueryRequest", "jdoe saveVideoPath exception="
                    + e);
        }
    }
}
