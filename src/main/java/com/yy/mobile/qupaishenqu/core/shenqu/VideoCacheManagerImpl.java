/*
 * Keeps a disk cache of downloaded video data, capped at 100 MB, on top of DiskCache. saveCache
 * starts a dedicated handler thread on first use and posts each chunk to it. writeVideoData then
 * feeds the chunk to a per-URL VideoCacheSaveEntry held in cachingEntries. When a download
 * completes, finishSaveVideoCache writes a JSON config keyed by the URL hash, moves the entry into
 * savedEntries and, if the directory exceeds the cap, schedules shrinkCache on the same thread two
 * seconds later. Shrinking first deletes data files that have no valid config and no live
 * download, then evicts completed entries with the oldest configs until the estimated size falls
 * under the trim target.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.mobile.cache.DiskCache;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpFileHelper;
import com.yy.mobile.util.HashUtils;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.shenqu.IVideoCacheManager;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理器
 * 底层使用DiskCache
 */
public class VideoCacheManagerImpl implements IVideoCacheManager {
    /**
     * Fraction of MAX_CACHE_SIZE that shrinkCache trims down to: 0.2 × 104857600 bytes gives a
     * target of 20971520 bytes (20 MB), and eviction stops once the estimate drops below it.
     */
    private float trimRatio = 0.2f;
    /**
     * 缓存文件目录
     */
    private File cacheRootDir;
    /**
     * 磁盘缓存工具类
     */
    private DiskCache diskCache;
    /**
     * 缓存最大值100M
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * Relative directory name under ShenquUtils.CACHE_ROOT_PATH. HttpFileHelper resolves it to
     * cacheRootDir, while each VideoCacheSaveEntry receives the unresolved name.
     */
    private static final String CACHE_DIR_NAME = ShenquUtils.CACHE_ROOT_PATH + File.separator + "videocache";

    /**
     * 正在缓存的文件
     */
    private List<VideoCacheSaveEntry> cachingEntries;
    /**
     * 已下载完成的视频缓存文件
     */
    private HashMap<String, VideoCacheEntry> savedEntries;

    /**
     * 新建一个缓存线程，用于保存和清理缓存
     */
    private HandlerThread cacheThread;
    /**
     * Null until startCacheThread runs. saveCache and scheduleShrinkCache create it on demand, but
     * deleteCache and postToCacheThread silently drop their work if it is still null.
     */
    protected Handler cacheHandler;
    /**
     * Message codes handled by the handler built in startCacheThread. Save messages carry url,
     * pos, len and data in a Bundle; remove messages carry the url in obj.
     */
    private static final int MSG_SAVE_VIDEO_CACHE = 0x1000;
    private static final int MSG_REMOVE_CACHE_VIDEO = 0x1001;

    /**
     * 缓存线程是否已启动
     */
    private boolean threadStarted;

    /**
     * 初始化缓存管理器
     */
    public VideoCacheManagerImpl() {
        // The DiskCache configs and the shrink scans share this one directory, and shrinkCache
        // treats every file here without the .config suffix as video data.
        cacheRootDir = HttpFileHelper.getCacheDir(AppConfig.getInstance().getContext(), CACHE_DIR_NAME);
        //初始化DiskCache
        diskCache = DiskCache.open(cacheRootDir, MAX_CACHE_SIZE);
        // Neither collection is synchronized. writeVideoData, removeUnfinishedCacheVideo and
        // shrinkCache all read and change them from the cache thread.
        cachingEntries = new ArrayList<>();
        savedEntries = new HashMap<>();
    }

    /**
     * 判断cache是否存在
     */
    public boolean isCacheFileExists(VideoCacheEntry entry) {
        if (StringUtils.isNull(entry)) {
            return false;
        }
        // Checks existence only; the file's size or contents are not compared with the stored
        // checksum.
        File file = new File(entry.getCachePath());
        return file.exists();
    }

    /**
     * 根据url 获取缓存实体
     */
    @Override
    public VideoCacheEntry getCacheEntry(String url) {
        VideoCacheEntry entry = null;
        // The config key is the URL hash plus .config, the same key saveCacheEntry writes under.
        String filename = configFileName(url);
        if (!StringUtils.isNullOrEmpty(filename)) {
            try {
                String json = diskCache.get(filename);
                if (!StringUtils.isNullOrEmpty(json)) {
                    entry = JsonUtils.fromJson(json, VideoCacheEntry.class);
                }
                // With no stored JSON, entry is still null here, so the call on it throws, the
                // generic catch swallows it, and null is returned. With JSON whose data file is
                // gone, the data file, config and savedEntries record are all dropped, so later
                // lookups miss.
                if (!isCacheFileExists(entry)) {
                    entry.deleteCacheFile();
                    diskCache.remove(filename);
                    savedEntries.remove(url);
                    entry = null;
                }
            } catch (IOException e) {
                //ignore
            } catch (Exception e) {
                //ignore
            }
        }
        return entry;
    }

    /**
     * 存cache实体
     */
    public void saveCacheEntry(VideoCacheEntry entry) {
        if (StringUtils.isNull(entry)) {
            return;
        }
        // DiskCache.put under the URL-hash key replaces any earlier config for the same URL.
        diskCache.put(configFileName(entry.getUrl()), JsonUtils.toJson(entry));
    }

    private String configFileName(String url) {
        return urlToHash(url) + ".config";
    }

    @Override
    public void saveCache(String url, long offset, int size, byte[] data) {
        // Empty URLs are ignored and do not start the thread.
        if (!StringUtils.isNullOrEmpty(url)) {
            // 启动子线程来保存缓存内容
            if (!isCacheThreadStarted()) {
                startCacheThread();
            }
            // The chunk travels to the cache thread in a Bundle. Because the HandlerThread has one
            // looper, writeVideoData handles chunks in the order they were sent.
            Message msg = Message.obtain();
            msg.what = MSG_SAVE_VIDEO_CACHE;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putLong("pos", offset);
            bundle.putInt("len", size);
            bundle.putByteArray("data", data);
            msg.setData(bundle);
            if (cacheHandler != null) {
                cacheHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 接收缓存的视频流
     */
    private void writeVideoData(String url, long pos, int len, byte[] data) {
        // Only URLs finished since this manager was created are in savedEntries. A URL found
        // through getCacheEntry alone still goes through a save entry.
        if (savedEntries.containsKey(url)) {
            return;
        }
        VideoCacheSaveEntry saveEntry = findSaveEntryByUrl(url);
        // The first chunk for a URL creates the save entry and starts its checksum query before
        // the state and argument checks run. So even a rejected first chunk leaves an entry in
        // cachingEntries.
        if (saveEntry == null) {
            saveEntry = createSaveEntry(url);
            saveEntry.queryChecksumFromServer();
            cachingEntries.add(saveEntry);
        }
        VideoCacheSaveEntry.SaveState state = saveEntry.getSaveState();
        // Chunks are accepted only while the entry is IDEL or CACHING; in any other state they are
        // dropped without error.
        if (state != VideoCacheSaveEntry.SaveState.IDEL &&
                state != VideoCacheSaveEntry.SaveState.CACHING) {
            return;
        }
        // A negative offset, a zero or negative length, or null data is dropped here.
        if (pos < 0 || len <= 0 || data == null) {
            return;
        }

        //新增视频缓存
        saveEntry.addVideoBuffer(pos, len, data);
    }

    /**
     * Runs the task on the cache thread. If the thread was never started, the task is discarded
     * rather than queued.
     */
    protected void postToCacheThread(Runnable runnable) {
        if (cacheHandler != null) {
            cacheHandler.post(runnable);
        }
    }

    /**
     * 删除指定的未缓存完成的视频缓存
     */
    @Override
    public void deleteCache(String url) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "removeCacheVideoIfNotCacheFinished url = " + url);
        }
        if (!StringUtils.isNullOrEmpty(url)) {
            // The removal is queued behind any save messages already posted for the URL, so those
            // earlier chunks are written first. If the thread was never started, nothing is
            // queued.
            Message msg = Message.obtain();
            msg.what = MSG_REMOVE_CACHE_VIDEO;
            msg.obj = url;
            if (cacheHandler != null) {
                cacheHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 删除未缓存完成的视频文件缓存
     */
    private void removeUnfinishedCacheVideo(String url) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "removeCacheVideoIfNotCacheFinishedInternal : " +
                    "mCachingEntryList.size = " + cachingEntries.size() + ", mCachingEntryList = " + cachingEntries);
        }
        VideoCacheSaveEntry entry = findSaveEntryByUrl(url);
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "removeCacheVideoIfNotCacheFinishedInternal entry = " + entry);
        }
        // No in-progress entry means the URL either never started or already finished; finished
        // caches are left alone.
        if (entry == null) {
            return;
        }
        VideoCacheSaveEntry.SaveState saveState = entry.getSaveState();
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "removeCacheVideoIfNotCacheFinishedInternal : saveState = " + saveState);
        }
        // Only CACHING entries are cancelled and removed. An IDEL entry stays in cachingEntries
        // and keeps accepting chunks.
        if (saveState == VideoCacheSaveEntry.SaveState.CACHING) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.d(this, "removeCacheVideoIfNotCacheFinished cancelSaveVideoCache");
            }
            entry.cancelSave();
            removeSaveEntryFromList(entry);
        }
    }

    /**
     * Synchronized with startCacheThread, so a caller that sees true also sees the cacheHandler
     * assigned before the flag.
     */
    private synchronized boolean isCacheThreadStarted() {
        return threadStarted;
    }

    private synchronized void startCacheThread() {
        // The null check inside the lock keeps concurrent callers from creating two threads.
        // threadStarted is set last, after cacheHandler exists.
        if (cacheThread == null) {
            cacheThread = new HandlerThread("CacheThread");
            // getLooper blocks until the new thread has prepared its looper, so the handler can be
            // built right away.
            cacheThread.start();
            cacheHandler = new LooperHandler(cacheThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Unknown message codes match no case and are ignored.
                    switch (msg.what) {
                        case MSG_SAVE_VIDEO_CACHE: {
                            Bundle bundle = msg.getData();
                            String url = bundle.getString("url");
                            long pos = bundle.getLong("pos");
                            int len = bundle.getInt("len");
                            byte[] data = bundle.getByteArray("data");
                            writeVideoData(url, pos, len, data);
                            break;
                        }
                        case MSG_REMOVE_CACHE_VIDEO: {
                            String url = (String) msg.obj;
                            removeUnfinishedCacheVideo(url);
                            break;
                        }
                    }
                }
            };
            threadStarted = true;
        }
    }

    /**
     * 下载完成
     */
    void finishSaveVideoCache(VideoCacheSaveEntry entry) {
        // The completed record keeps only the URL, data path and checksum. It is persisted before
        // the in-memory lists change.
        VideoCacheEntry saveEntry = new VideoCacheEntry(
                entry.getUrl(), entry.getCachePath(), entry.getChecksum());
        //存储cache信息
        saveCacheEntry(saveEntry);
        //从正在下载队列移除
        removeSaveEntryFromList(entry);
        //添加到完成下载队列
        savedEntries.put(entry.getUrl(), saveEntry);
        //如果缓存超出了100M,删除缓存
        if (isCacheOverLimit()) {
            // The size check walks the whole directory. At exactly 104857600 bytes nothing is
            // scheduled, because the test is strictly greater.
            scheduleShrinkCache();
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "finishSaveVideoCache : entry = " + entry + ", entry.url = " + entry.getUrl()
                    + ", entry.savePath = " + entry.getCachePath() + ", entry.checksum = " + entry.getChecksum() + ","
                    + " mCachingEntryList.size = " + cachingEntries.size());
        }
    }

    /**
     * 从正在下载队列移除
     */
    private void removeSaveEntryFromList(VideoCacheSaveEntry entry) {
        // Removal uses the entry's equals; a miss only logs ret = false.
        boolean ret = cachingEntries.remove(entry);
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "removeVideoCacheSaveEntryFromList ret = " + ret + ", entry = " + entry
                    + ", mCachingEntryList.size = " + cachingEntries.size() + ", mCachingEntryList = " + cachingEntries);
        }
    }

    /**
     * 根据url获取下载实体
     */
    private VideoCacheSaveEntry findSaveEntryByUrl(String url) {
        VideoCacheSaveEntry ret = null;
        // Linear scan that returns the first match; TextUtils.equals treats two null URLs as
        // equal.
        for (VideoCacheSaveEntry entry : cachingEntries) {
            if (TextUtils.equals(entry.getUrl(), url)) {
                ret = entry;
                break;
            }
        }
        return ret;
    }

    /**
     * 创建新的下载实体
     */
    private VideoCacheSaveEntry createSaveEntry(String url) {
        // The new entry receives this manager and the relative directory name, not cacheRootDir.
        VideoCacheSaveEntry entry = new VideoCacheSaveEntry(this, url, CACHE_DIR_NAME);
        if (!Logger.isLogLevelAboveWarn()) {
            Logger.w(this, "createVideoCacheSaveEntry entry = " + entry);
        }
        return entry;
    }

    /**
     * url转hash
     */
    private String urlToHash(String url) {
        // Null or empty URLs give null, and configFileName's string concatenation turns that into
        // the text null.config.
        if (StringUtils.isNullOrEmpty(url)) {
            return null;
        }
        return HashUtils.hash(url);
    }

    /**
     * 是否超出缓存的最大值
     */
    private boolean isCacheOverLimit() {
        long size = getCacheSize();
        return (size > MAX_CACHE_SIZE);
    }

    /**
     * 延迟两秒回收缓存
     */
    private void scheduleShrinkCache() {
        if (!isCacheThreadStarted()) {
            startCacheThread();
        }
        // Runs after 2000 ms on the cache thread. Each completed download over the limit posts its
        // own run, and a later run returns at once if an earlier one already brought the size
        // under the limit.
        cacheHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shrinkCache();
            }
        }, 2000);
    }

    /**
     * 获取缓存的大小
     */
    private long getCacheSize() {
        long size = 0;
        try {
           // Any exception while walking the directory is logged and reported as size 0, which
           // shrinkCache and isCacheOverLimit treat as under the limit.
           size = calculateDirSize(cacheRootDir);
        } catch (Exception e) {
            Logger.e(this, "getRootDirSzie error",e);
        }
        return size;
    }

    /**
     * 回收缓存
     */
    private void shrinkCache() {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "shrinkCache ");
        }
        long rootDirSize = getCacheSize();
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "Total size %d", rootDirSize);
        }
        //大于最大缓存 清理缓存
        if (rootDirSize < MAX_CACHE_SIZE) {
            return;
        }
        // Past the check, the directory holds at least 104857600 bytes. listFiles returns null
        // only when the directory cannot be listed; when no config files match, it returns an
        // empty array and the code carries on below.
        File[] configFiles = cacheRootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                return name.endsWith(".config");
            }
        });
        if (configFiles == null) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.d(this, "shrinkCache but config file size is 0, remove all cache video file");
            }
            // Deletes each top-level entry; a non-empty subdirectory stays, because File.delete
            // does not recurse.
            File[] files = cacheRootDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if (!Logger.isLogLevelAboveDebug()) {
                long afterDeleteSize = getCacheSize();
                Logger.d(this, "shrinkCache after delete all file , rootdir size = " + afterDeleteSize);
            }
            return;
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.d(this, "Pruning old cache entries.");
        }
        long startTime = SystemClock.elapsedRealtime();

        // Orphan removal runs before eviction, so stray data files are cleared before any
        // completed entry is touched.
        removeOrphanCacheFiles(configFiles);

        if (!Logger.isLogLevelAboveDebug()) {
            long afterShrinkSize = getCacheSize();
            Logger.d(this, "shrinkCache after shrinkInvalidVideoFile , rootdir size = " + afterShrinkSize);
        }

        // rootDirSize is still the total measured before orphan removal.
        if (rootDirSize < MAX_CACHE_SIZE * trimRatio) {
            return;
        }

        // Listed again because getValidCacheEntry, called during orphan removal, may have deleted
        // configs whose data file was gone.
        configFiles = cacheRootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                return name.endsWith(".config");
            }
        });
        if (configFiles != null) {
            // 按修改时间从旧到新排序
            Comparator<File> comparator = new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // Sorts by ascending lastModified of the config file, so the least recently
                    // written config is evicted first.
                    return lhs.lastModified() > rhs.lastModified() ? 1 : (lhs.lastModified() == rhs.lastModified() ? 0 : -1);
                }
            };
            // Arrays.asList wraps the array, so the sort reorders configFiles in place.
            List<File> files = Arrays.asList(configFiles);
            Collections.sort(files, comparator);
            int deleteCount = 0;
            for (File file : files) {
                String filename = file.getName();
                long fileSize = 0;
                long dataFileSize = 0;
                // getValidCacheEntry may itself drop a config whose data file is missing. Such a
                // config then returns null and takes nothing off the size estimate.
                VideoCacheEntry entry = getValidCacheEntry(filename);
                if (entry != null) {
                    fileSize = file.length();
                    // Both sizes are read before deleteCacheFile, since a deleted file reports
                    // length 0.
                    dataFileSize = entry.getCacheFileSize();
                    if (entry.deleteCacheFile()) {
                        diskCache.remove(filename);
                        savedEntries.remove(entry.getUrl());
                    } else {
                        // If the data file cannot be deleted, the config is kept, and the file is
                        // counted without reducing the estimate.
                        entry = null;
                    }
                }
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.d(this, "shrinkCache deleteCacheEntry = " + entry);
                }
                if (entry != null) {
                    // The running total is an estimate, not a re-measurement. Example: starting at
                    // 112 MB with entries of 5 MB data each, the estimate is just under 22 MB
                    // after 18 evictions and just under 17 MB after the nineteenth, where the loop
                    // stops.
                    rootDirSize = rootDirSize - fileSize - dataFileSize;
                } else {
                    if (!Logger.isLogLevelAboveWarn()) {
                        Logger.w(this, "Could not delete cache entry for filename=%s", file.getAbsolutePath());
                    }
                }
                // Counts every config visited, including ones that could not be deleted.
                deleteCount++;
                if (rootDirSize < MAX_CACHE_SIZE * trimRatio) {
                    break;
                }
            }
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.d(this, "Shrink %d files, %d bytes remain, %d ms",
                        deleteCount, rootDirSize, SystemClock.elapsedRealtime() - startTime);
            }
        } else {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.d(this, "shrinkCache but has not configs");
            }
        }
    }

    /**
     * 删除没有有效配置对应的缓存文件
     */
    private void removeOrphanCacheFiles(File[] configFiles) {
        if (configFiles != null) {
            // Maps each config name to the data path it references; only configs whose data file
            // still exists are added.
            Map<String, String> cacheFileNameMap = new HashMap<>();
            for (File filename : configFiles) {
                VideoCacheEntry orphanEntry = getValidCacheEntry(filename.getName());
                if (orphanEntry != null) {
                    cacheFileNameMap.put(filename.getName(), orphanEntry.getCachePath());
                }
            }
            // Every top-level entry without the .config suffix is a deletion candidate.
            File[] dataFiles = cacheRootDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    return !name.endsWith(".config");
                }
            });
            if (dataFiles != null) {
                for (File file : dataFiles) {
                    String path = file.getAbsolutePath();
                    // A data file is kept only if its absolute path string matches a stored or
                    // in-progress cache path exactly. Any other form of the same path gets deleted.
                    if (!cacheFileNameMap.containsValue(path) && !isCachingPath(path)) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 是否为正在下载的缓存文件
     */
    private boolean isCachingPath(String path) {
        // Protects the data files of downloads still in cachingEntries, which finishSaveVideoCache
        // has not yet given a config.
        for (VideoCacheSaveEntry entry : cachingEntries) {
            if (TextUtils.equals(entry.getCachePath(), path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据配置文件名获取缓存实体，缓存文件不存在时删除对应配置
     */
    private VideoCacheEntry getValidCacheEntry(String filename) {
        // Same lookup as getCacheEntry, except that the config and savedEntries record are removed
        // only when deleteCacheFile reports success; otherwise the config stays for a later pass.
        VideoCacheEntry entry = null;
        if (!StringUtils.isNullOrEmpty(filename)) {
            try {
                String json = diskCache.get(filename);
                if (!StringUtils.isNullOrEmpty(json)) {
                    entry = JsonUtils.fromJson(json, VideoCacheEntry.class);
                }
                if (!isCacheFileExists(entry)) {
                    // A config with empty JSON leaves entry null. The call here then throws, the
                    // catch swallows it, and null is returned with that config left in place.
                    if (entry.deleteCacheFile()) {
                        diskCache.remove(filename);
                        savedEntries.remove(entry.getUrl());
                    }
                    entry = null;
                }
            } catch (IOException e) {
                //ignore
            } catch (Exception ex) {
                //ignore
            }
        }
        return entry;
    }

    /**
     * 所有文件大小
     */
    public static long calculateDirSize(File dir) {
        // Recursive sum of file lengths in bytes; a directory whose listFiles returns null adds 0.
        long size = 0;
        File[] files = dir.listFiles();
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += calculateDirSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }
}
