/*
 * Writes pieces of one video into a local cache file and tracks which byte ranges have landed
 * there. Each piece arrives as a start position, a length and a byte buffer, and waits in a set
 * ordered by position. saveNextBuffer takes the lowest waiting piece and submits an asynchronous
 * file write. The result is posted to the controller's cache thread, where onSaveBufferReturn
 * records the range or requeues it, then asks for the next piece. When nothing is waiting, the
 * written ranges are folded into merged ranges. Once one merged range spans from zero to the size
 * reported by queryChecksumFromServer, and the file's SHA-1 equals the reported checksum, the
 * controller is told and the entry releases its file and sets.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import android.content.Context;
import android.text.TextUtils;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileManager;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResult;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileSuccessListener;
import com.yy.mobile.file.data.FileSource;
import com.yy.mobile.file.data.FileRequestTarget;
import com.yy.mobile.file.data.FileRequest;
import com.yy.mobile.file.data.DownloadedFile;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HeaderRequest;
import com.yy.mobile.http.HeaderUtils;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class VideoCacheSaveEntry {
    /**
     * Built from the URL's hash and set on every write request, so release can cancel all of this
     * entry's queued writes with one call.
     */
    private String tag;

    private String url;
    /**
     * checksum and fileSize are filled only by the header query; until fileSize is positive,
     * checkCacheFinished cannot report completion.
     */
    private String checksum;
    /**
     * Absolute path reported by the last successful write; it is used for deletion and for the
     * SHA-1 check, and stays null until a write succeeds.
     */
    private String cachePath;
    private String cacheFile;
    private long fileSize;

    /**
     * Set to null by release; write callbacks use a local copy taken in saveNextBuffer instead of
     * this field.
     */
    private VideoCacheManagerImpl cacheController;

    private boolean cacheFinished;

    private RandomAccessFile randomAccessFile;

    /**
     * All three sets order and match elements by start position alone (CacheIndex.compareTo), so
     * two indexes with the same position but different lengths count as the same element.
     */
    private TreeSet<CacheIndex> waitingWriteBuffers;// 等待保存到文件的每块video，按position顺序排列
    private TreeSet<CacheIndex> videoCacheIndexes;// 缓存到文件的每块video，按position顺序排列
    /**
     * Written ranges after folding, so touching or overlapping writes become one range; used both
     * for duplicate detection and for the completion check.
     */
    private TreeSet<CacheIndex> mergedIndexes;

    private SaveState saveState = SaveState.IDEL;

    /**
     * Counts failed header queries; the guard in queryChecksumFromServer and the retry check in
     * its error listener together allow one initial request plus three retries.
     */
    private int queryRetryCount;

    public VideoCacheSaveEntry(VideoCacheManagerImpl cacheController, String url, String cacheFile) {
        // The controller is not checked here and may be null.
        if (StringUtils.isBlank(cacheFile) || StringUtils.isBlank(url)) {
            throw new IllegalArgumentException("cacheFile or url can not be black");
        }
        this.cacheController = cacheController;
        this.cacheFile = cacheFile;
        this.url = url;

        mergedIndexes = new TreeSet<>();
        waitingWriteBuffers = new TreeSet<>();
        videoCacheIndexes = new TreeSet<>();
        saveState = SaveState.IDEL;
        tag = "VideoCacheSaveEntry:" + this.url.hashCode();

        queryRetryCount = 0;
    }

    public void queryChecksumFromServer() {
        if (!Logger.isInfoDisabled()) {
            Logger.info(this, "queryChecksumFromServer : mChecksum = "
                    + checksum + ", mFileSize = " + fileSize
                    + ", mUrl = " + url);
        }
        // Runs only while neither checksum nor size is known, so once a header reply fills them,
        // further calls and queued retries do nothing.
        if (StringUtils.isBlank(checksum) && fileSize <= 0 && !StringUtils.isBlank(url) && queryRetryCount <= 3) {
            HeaderRequest request = new HeaderRequest(RequestManager.getInstance().getCache(), url, new ResponseListener<Map>() {

                @Override
                public void onResponse(Map response) {
                    handleQueryResult(response);
                }

                public void handleQueryResult(Map result) {
                    if (!Logger.isDebugDisabled()) {
                        Logger.debug("VideoCacheSaveEntry", "queryChecksumFromServer queryHeader return " + result);
                    }
                    // A null or empty header map leaves checksum and size untouched.
                    if (!StringUtils.isNullOrEmpty(result)) {
                        long fileSize = 0;
                        String checksum = null;

                        try {
                            checksum = HeaderUtils.parseChecksum(result);
                            // For example, a Content-Length of "1048576" gives 1048576; if parsing
                            // throws, whatever was parsed before the throw is still stored below,
                            // and the size stays 0.
                            fileSize = Long.valueOf(String.valueOf(result.get("Content-Length")));
                        } catch (Exception e) {
                            Logger.error("VideoCacheSaveEntry", "queryChecksumFromServer error", e);
                        }
                        setChecksum(checksum);
                        setFileSize(fileSize);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    Logger.error("VideoCacheSaveEntry", "queryChecksumFromServer mQueryFileSizeRetryCount = " + queryRetryCount, error);
                    // The counter is raised before the re-query is posted, so counts 0, 1 and 2
                    // retry and a fourth failure stops.
                    if (queryRetryCount < 3 && cacheController != null) {
                        Logger.warn("VideoCacheSaveEntry", "queryChecksumFromServer error retry mQueryFileSizeRetryCount = " + queryRetryCount, error);
                        queryRetryCount++;
                        cacheController.postToCacheThread(new Runnable() {
                            @Override
                            public void run() {
                                queryChecksumFromServer();
                            }
                        });
                    }
                }
            });

            RequestManager.getInstance().submitRequest(request);
        }
    }

    public String getUrl() {
        return url;
    }

    private void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksum() {
        return checksum;
    }

    private void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCachePath() {
        return cachePath;
    }

    private void setSaveState(SaveState saveState) {
        this.saveState = saveState;
    }

    /**
     * A zero length is ignored. The buffer array is kept by reference until its write succeeds.
     */
    public void addVideoBuffer(long pos, int len, byte[] buffer) {
        if (len != 0) {
            // The state becomes CACHING even when the buffer is then rejected as a repeat.
            setSaveState(SaveState.CACHING);
            CacheIndex index = new CacheIndex(pos, len, buffer);
            // isBufferRepeated returns true for a new range, so this branch queues it and starts a
            // write.
            if (isBufferRepeated(index)) {
                waitingWriteBuffers.add(index);
                saveNextBuffer();
            } else {
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(this, "addVideoBuffer but repeat buffer, pos = " + index.position + ", len = " + index.length);
                }
            }
        }
    }

    /**
     * Returns false when the range is already waiting or written (matched by start position
     * through the TreeSet ordering) or lies inside one merged range; e.g. merged position 0 length
     * 1000 rejects position 200 length 300.
     */
    private boolean isBufferRepeated(CacheIndex index) {
        if (waitingWriteBuffers.contains(index)) {
            if (!Logger.isDebugDisabled()) {
                Logger.debug(this, "addVideoBuffer but repeat buffer, pos = " + index.position + ", len = " + index.length);
            }
            return false;
        } else if (videoCacheIndexes.contains(index)) {
            if (!Logger.isDebugDisabled()) {
                Logger.debug(this, "addVideoBuffer but repeat buffer, pos = " + index.position + ", len = " + index.length);
            }
            return false;
        } else {
            for (CacheIndex mergedIndex : mergedIndexes) {
                if (mergedIndex.contains(index)) {
                    return false;
                }
            }
        }

        return true;
    }

    public void cancelSave() {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(this, "cancelSaveVideoCache");
        }

        // The file is deleted before release closes it; writes still in flight later see CANCELED
        // in onSaveBufferReturn and delete the file again.
        cleanCache();

        release();

        setSaveState(SaveState.CANCELED);
    }

    /**
     * The file is removed only if a write has already set cachePath; mergedIndexes is cleared
     * inside deleteCacheFile in that case.
     */
    private void cleanCache() {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(this, "cleanSaveVideoCache");
        }
        videoCacheIndexes.clear();
        waitingWriteBuffers.clear();

        deleteCacheFile();
    }

    /**
     * Returns null if reading the file fails.
     */
    private String getCacheFileSha1() {
        String sha1 = null;
        try {
            sha1 = FileUtils.getFileSha1(cachePath);
        } catch (IOException e) {
            Logger.error(this, "getCacheFileSha1 : error ", e);
        }
        return sha1;
    }

    private void finishCache() {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(this, "finishCache");
        }
        // notifies the controller between the FINISHING and FINISHED states; release must come
        // after this call because it sets the controller to null.
        setSaveState(SaveState.FINISHING);
        videoCacheIndexes.clear();
        cacheFinished = true;
        cacheController.finishSaveVideoCache(this);
        setSaveState(SaveState.FINISHED);

        release();
    }

    public void release() {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(this, "release");
        }
        // Cancels write requests still queued under this entry's tag; callbacks of writes already
        // running can still arrive and are filtered by state in onSaveBufferReturn.
        FileManager.getInstance().getRequestProcessor().cancelAll(tag);

        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Exception e) {
                Logger.error(this, "finishCache error ", e);
            }
            // Cleared so a later write would reopen the file lazily through getRandomAccessFile.
            randomAccessFile = null;
        }

        videoCacheIndexes.clear();
        waitingWriteBuffers.clear();
        mergedIndexes.clear();

        cacheController = null;
    }

    public SaveState getSaveState() {
        return saveState;
    }

    /**
     * Each added buffer and each write result calls this, so several writes can be in flight at
     * once; an empty queue is the only path to merging and the completion check.
     */
    private void saveNextBuffer() {
        final CacheIndex index = pollNextWriteBuffer();
        if (StringUtils.isNull(index)) {
            mergeVideoCacheIndexes();
            return;
        }
        // The callbacks below post through this copy, so they still reach the controller after
        // release has set the field to null.
        final VideoCacheManagerImpl controller = cacheController;

        try {
            CacheFileRequest request = new CacheFileRequest(AppConfig.getInstance().getContext(), new FileSource(cacheFile, url), index.position, (int) index.length, index.data) {
                @Override
                public RandomAccessFile getRandomAccessFile() {
                    try {
                        // One RandomAccessFile is shared by every write of this entry, opened on
                        // the first write in "rw" mode, which creates the file if it is missing.
                        if (randomAccessFile == null) {
                            randomAccessFile = new RandomAccessFile(getFile(target.getPath()), "rw");
                        }
                        return randomAccessFile;
                    } catch (Throwable throwable) {
                        // Passes a failure to open the file on unchanged; performRequest catches
                        // it and wraps it in a FileRequestException.
                        throw sneakyThrow(throwable);
                    }
                }

                // Rethrows the throwable unchanged, even a checked one, without declaring it
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            };
            request.setTag(tag);
            request.setSuccessListener(new FileSuccessListener<DownloadedFile>() {
                @Override
                public void onSuccess(DownloadedFile httpFile) {
                    onSuccessFile(httpFile);
                }


                public void onSuccessFile(DownloadedFile mHttpFile) {
                    // The result is handled on the controller's cache thread rather than on the
                    // thread that ran the request.
                    controller.postToCacheThread(new Runnable() {
                        @Override
                        public void run() {
                            onSaveBufferReturn(true, index, mHttpFile.getFile().getAbsolutePath());
                        }
                    });
                }
            });

            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(FileRequestException error) {
                    controller.postToCacheThread(new Runnable() {
                        @Override
                        public void run() {
                            onSaveBufferReturn(false, index, null);
                        }
                    });
                }
            });

            FileManager.getInstance().submitRequest(request);

        } catch (FileRequestException e) {
            // Covers failures raised while building or submitting the request, as opposed to a
            // failed write, which arrives through the error listener.
            retryIfException(index, e);
        }
    }

    /**
     * Requeues the index with its count raised only if it still has data and fewer than 2 retries,
     * otherwise the piece is dropped; the next attempt is posted, not run inline.
     */
    private void retryIfException(final CacheIndex index, Exception e) {
        Logger.error("VideoCacheSaveEntry", "retryIfException index.pos "
                + index.position + ", index.len = " + index.length + ", error ", e);

        if (index.isRetryable()) {
            index.retryCount++;
            waitingWriteBuffers.add(index);
            cacheController.postToCacheThread(new Runnable() {
                @Override
                public void run() {
                    saveNextBuffer();
                }
            });
        }
    }

    @Override
    public String toString() {
        StringBuilder sh = new StringBuilder();
        sh.append("mWaitingWriteBuffers.size = ").append(waitingWriteBuffers.size());
        sh.append(", mVideoCacheIndexs.size = ").append(videoCacheIndexes.size());
        sh.append(", mIsCacheFinished = ").append(cacheFinished);
        return super.toString();
    }

    /**
     * Takes the lowest position first and discards non-retryable indexes while others remain; the
     * last one polled is returned even if it is not retryable.
     */
    private CacheIndex pollNextWriteBuffer() {
        CacheIndex index = null;
        if (waitingWriteBuffers.size() != 0) {
            index = waitingWriteBuffers.pollFirst();
            while (index != null && !index.isRetryable() && waitingWriteBuffers.size() > 0) {
                index = waitingWriteBuffers.pollFirst();
            }
        }
        return index;
    }

    private void onSaveBufferReturn(boolean success, CacheIndex index, String saveCachePath) {
        // Late results after completion are ignored, and after cancellation they only delete the
        // file again.
        if (saveState == SaveState.FINISHED) {
            return;
        }

        if (saveState == SaveState.CANCELED) {
            deleteCacheFile();
            return;
        }

        if (!success) {
            // A failed write with retries left goes back into the queue; otherwise the range is
            // dropped and only a new addVideoBuffer can supply it.
            if (index.isRetryable()) {
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(this, "onSaveBufferReturn success false, retry ");
                }
                index.retryCount++;
                waitingWriteBuffers.add(index);
            }
        } else {
            // Frees the bytes once they are on disk; a null data field also makes the index
            // non-retryable.
            index.data = null;
            cachePath = saveCachePath;
            videoCacheIndexes.add(index);
        }

        saveNextBuffer();
    }

    private void deleteCacheFile() {
        if (!Logger.isInfoDisabled()) {
            Logger.info(this, "deleteCacheFile mSaveCachePath = " + cachePath);
        }
        if (this.cachePath != null) {
            boolean result = new File(cachePath).delete();
            // Forgetting the merged ranges lets the same ranges be accepted and written again.
            mergedIndexes.clear();
            if (!Logger.isInfoDisabled()) {
                Logger.info(this, "deleteCacheFile : result = " + result);
            }
        }
    }

    /**
     * mergeIndex returns true in every branch, so every written index is folded into mergedIndexes
     * and removed from videoCacheIndexes here.
     */
    private void mergeVideoCacheIndexes() {
        List<CacheIndex> mergedIndex = new ArrayList<>();
        TreeSet<CacheIndex> tempCacheIndexs = new TreeSet<>(videoCacheIndexes);
        for (CacheIndex index : tempCacheIndexs) {
            if (mergeIndex(index)) {
                mergedIndex.add(index);
            }
        }
        videoCacheIndexes.removeAll(mergedIndex);

        if (checkCacheFinished()) {
            finishIfFileComplete();
        }
    }

    /**
     * Extends the last merged range when the index starts inside it or at its end; e.g. last
     * position 0 length 100 and index position 80 length 50 give length 80 - 0 + 50 = 130.
     */
    private boolean mergeIndex(CacheIndex index) {
        if (mergedIndexes.isEmpty()) {
            mergedIndexes.add(index);
        } else {
            CacheIndex lastIndex = mergedIndexes.last();
            if (index.position >= lastIndex.position
                    && index.position <= lastIndex.position + lastIndex.length
                    && index.position + index.length >= lastIndex.position + lastIndex.length) {
                lastIndex.length = index.position - lastIndex.position + index.length;

            } else if (index.position <= lastIndex.position
                    && index.position + index.length >= lastIndex.position + lastIndex.length) {
                lastIndex.position = index.position;
                lastIndex.length = index.length;
            } else {
                // Otherwise the first merged range that can absorb the index takes it; if none
                // can, the index becomes a new range.
                for (CacheIndex mergedIndex : mergedIndexes) {
                    if (mergedIndex.merge(index)) {
                        return true;
                    }
                }
                mergedIndexes.add(index);
            }
        }

        return true;
    }

    /**
     * Folds each merged range into the previous one in position order; e.g. position 0 length 500
     * and position 500 length 500 become length 1000. The file is complete only if one range
     * remains, starting at 0 and ending at a positive fileSize.
     */
    private boolean checkCacheFinished() {
        if (mergedIndexes.isEmpty()) {
            if (!Logger.isDebugDisabled()) {
                Logger.debug(this, "checkCacheFinished mMergeIndexs empty");
            }
            return false;
        }
        List<CacheIndex> deleteIndex = new ArrayList<>();
        CacheIndex preIndex = null;
        for (CacheIndex index : mergedIndexes) {
            if (preIndex == null) {
                preIndex = index;
            } else {
                if (preIndex.merge(index)) {
                    deleteIndex.add(index);
                } else {
                    preIndex = index;
                }
            }
        }
        mergedIndexes.removeAll(deleteIndex);

        if (mergedIndexes.size() == 1) {
            CacheIndex lastIndex = mergedIndexes.first();
            if (lastIndex.position == 0 && lastIndex.position + lastIndex.length == fileSize && fileSize > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SHA-1 of the whole file is compared as a string with the server checksum; on a mismatch
     * nothing changes and the entry stays in CACHING.
     */
    private void finishIfFileComplete() {
        String fileChecksum = getCacheFileSha1();
        if (!Logger.isDebugDisabled()) {
            Logger.debug("VideoCacheSaveEntry", "finishIfFileComplete : getCacheFileChecksum() = " + fileChecksum + ", mChecksum = " + checksum);
        }

        if (TextUtils.equals(fileChecksum, checksum)) {
            finishCache();
        }
    }

    /**
     * Two entries are equal when their URLs are equal; hashCode is 31 plus the URL's hash, which
     * keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VideoCacheSaveEntry other = (VideoCacheSaveEntry) obj;
        return TextUtils.equals(this.url, other.url);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = prime;
        hash += url.hashCode();
        return hash;
    }

    /**
     * IDEL is the initial state, CACHING is set on every nonzero buffer, CANCELED by cancelSave,
     * and FINISHING and FINISHED inside finishCache.
     */
    enum SaveState {
        IDEL, CACHING, CANCELED, FINISHING, FINISHED
    }

    /**
     * A file request that writes the first length bytes of data at startPosition into a
     * RandomAccessFile supplied by a subclass.
     */
    private abstract static class CacheFileRequest extends FileRequest {
        protected long startPosition;
        protected int length;

        public CacheFileRequest(Context context,
                                FileRequestTarget target, long startPosition, int length, byte[] data) {
            super(context, target, data);
            this.startPosition = startPosition;
            this.length = length;
            // Arguments are checked after super: a negative start, a non-positive length or a
            // length beyond the array throws IllegalArgumentException.
            if (startPosition < 0 || length <= 0 || length > data.length) {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public FileResult performRequest() {
            FileResult result = null;
            // A cancelled request writes nothing and returns a null result.
            if (!isCanceled()) {
                try {
                    RandomAccessFile randomFile = getRandomAccessFile();
                    if (randomFile == null) {
                        throw new FileRequestException("mRaf null");
                    }

                    dataFile = getFile(target.getPath());
                    randomFile.seek(startPosition);
                    randomFile.write(data, 0, length);

                    // The response carries the request key's bytes, not the written data.
                    result = new FileResponse(getKey().getBytes());
                } catch (Exception e) {
                    Logger.error("FileRequest", "Put data file error path = " + dataFile.getAbsolutePath(), e);
                    // Any failure, including an open failure passed on by getRandomAccessFile, is
                    // thrown as a FileRequestException, which reaches the error listener.
                    throw new FileRequestException(e);
                }
            }

            return result;
        }

        public abstract RandomAccessFile getRandomAccessFile();

    }

    /**
     * A byte range of the file, with the bytes still to be written and the number of failed write
     * attempts.
     */
    private static class CacheIndex implements Comparable {
        long position;
        long length;
        byte[] data;
        int retryCount;

        static int MAX_RETRY_COUNT = 2;

        CacheIndex(long position, int length, byte[] data) {
            this.position = position;
            this.length = length;
            this.data = data;
        }

        /**
         * Becomes false after 2 failures, or once a successful write has nulled the data.
         */
        boolean isRetryable() {
            return retryCount < MAX_RETRY_COUNT && data != null;
        }

        /**
         * Both ends are inclusive; e.g. position 100 length 50 contains position 120 length 30,
         * since 150 <= 150.
         */
        public boolean contains(CacheIndex index) {
            return index != null && this.position <= index.position && (this.position + this.length >= index.position + index.length);
        }

        /**
         * Returns true and widens this range when the index lies inside it, covers it, or overlaps
         * or touches either end; e.g. this position 100 length 50 and index position 60 length 50
         * give position 60 length 90. Disjoint ranges return false.
         */
        public boolean merge(CacheIndex index) {
            if (index.position >= this.position && index.position + index.length <= this.position + this.length) {
                return true;
            } else if (index.position <= this.position && index.position + index.length >= this.position + this.length) {
                this.position = index.position;
                this.length = index.length;
                return true;
            } else if (index.position >= this.position && index.position <= this.position + this.length && index.position + index.length >= this.position + this.length) {
                this.length = index.position - this.position + index.length;
                return true;
            } else if (index.position <= this.position && index.position + index.length >= this.position && index.position + index.length <= this.position + this.length) {
                long newPosition = index.position;
                this.length = this.position - index.position + this.length;
                this.position = newPosition;
                return true;
            }
            return false;
        }

        @Override
        public int compareTo(Object o) {
            return comparePosition((CacheIndex) o);
        }

        /**
         * Returns only the sign of the long difference, so a large gap cannot overflow an int.
         */
        public int comparePosition(CacheIndex index) {
            long temp = this.position - index.position;
            return temp > 0 ? 1 : ((temp == 0) ? 0 : -1);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CacheIndex other = (CacheIndex) obj;

            // Equality needs both position and length, whereas TreeSet membership uses only
            // position through compareTo.
            return this.position == other.position && this.length == other.length;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int hash = prime;
            // The long fields are truncated to int; equal indexes still hash alike.
            hash += (int) position;
            hash *= prime;
            hash += (int) length;

            return hash;
        }
    }
}
