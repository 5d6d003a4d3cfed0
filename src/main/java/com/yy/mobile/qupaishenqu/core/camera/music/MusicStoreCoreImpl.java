/*
 * Backs the music picker of the camera screen. It fetches category navigation, paged track lists
 * and search results from the server, downloads tracks into the music store directory, checks each
 * against its MD5, and plays them through one shared MediaPlayer. Download callbacks, the JSON
 * cache file and the sync methods all work on the shared downloadedMusicSet, whose insertion order
 * decides auto play and list order. The constructor starts an asynchronous read of the cache, so
 * the set may still be empty right after construction. A separate background scan of the device
 * MediaStore fills localMusicList with .mp3 files grouped by first letter.
 */
package com.yy.mobile.qupaishenqu.core.camera.music;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalsaza.common.MusicFileUtils;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileRequestErrorListener;
import com.yy.mobile.file.FileRequestListener;
import com.yy.mobile.file.data.FileDirUtils;
import com.yy.mobile.file.data.FileDataLocationImpl;
import com.yy.mobile.file.data.FileDataLocation;
import com.yy.mobile.file.data.FileReadRequest;
import com.yy.mobile.file.data.FileWriteRequest;
import com.yy.mobile.file.data.FileWriteResult;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RetryPolicy;
import com.yy.mobile.http.DownloadRequest;
import com.yy.mobile.http.DownloadProgress;
import com.yy.mobile.http.DownloadProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.core.util.PinyinUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreNavInfo;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicPathConstants;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreDataParser;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.Md5Utils;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.CommonParamUtil;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own prepared and completion listener, so a prepared source starts at once and a
 * finished track restarts, which loops the track until it is stopped, paused or released.
 */
public class MusicStoreCoreImpl extends AbstractBaseCore implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, IMusicStoreCore {

    private static final String TAG = "MusicStoreCoreImpl";

    /**
     * Created lazily by playMusic and nulled by releasePlayer; while it is null,
     * startOrPausePlayer does nothing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Replaced only by a non-empty parsed navigation list, so an empty or failed response keeps
     * the previous one.
     */
    private List<MusicStoreNavInfo> navInfoList = new ArrayList<MusicStoreNavInfo>();

    /**
     * Insertion order is significant: it decides auto play in playNextDownloaded and the order of
     * getDownloadedMusicList.
     */
    private LinkedHashSet<MusicStoreInfoData> downloadedMusicSet = new LinkedHashSet<MusicStoreInfoData>();

    /**
     * Copy-on-write because the background scan in getLocalMusicList adds to it while the
     * play-state methods may iterate it on other threads.
     */
    private List<MusicStoreInfoData> localMusicList = new CopyOnWriteArrayList<MusicStoreInfoData>();

    private boolean musicSelected;
    /* Download then play automatically. */
    private boolean autoPlayAfterDownload = false;

    /**
     * Plain holder for the search text; only the getter and setter touch it.
     */
    private String currentKey = "";

    /**
     * JSON cache of finished downloads. saveCachedMusic and resetStateAndSaveCache write it, and
     * loadCachedMusic reads it at construction.
     */
    private FileDataLocation cachedMusicFile;

    /**
     * Set when playback of a path begins and cleared by releasePlayer.
     */
    private String currentPlayPath = "";

    public MusicStoreCoreImpl() {
        cachedMusicFile = new FileDataLocationImpl(MusicPathConstants.localMusicPathsDir, "LocalMusicPaths");
        // Asynchronous: cached entries reach downloadedMusicSet only when the file read completes.
        loadCachedMusic();
    }

    /**
     * Get the classification navigation information.
     *
     * @return the last received navigation list
     */
    @Override
    public List<MusicStoreNavInfo> queryMusicStoreNavInfo(int typeID, int page, int size) {
        Logger.info(TAG, "requestNavData typeId=" + typeID + ",page=" + page + ",pageSize=" + size);

        // Guards against an empty parse result wiping out a navigation list that is already shown.
        final MusicStoreNavListener navListener = new MusicStoreNavListener() {
            @Override
            public void onNavInfoReceived(List<MusicStoreNavInfo> navInfoList) {
                if (!StringUtils.isEmpty(navInfoList)) {
                    MusicStoreCoreImpl.this.navInfoList = navInfoList;
                }
            }
        };

        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                parseNavResponse(response);
            }

            public void parseNavResponse(String response) {
                MusicStoreDataParser.getInstance().parseMusicStoreNavInfo(response, navListener);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "jdoe-musicstore requestNavData onErrorResponse error = " + error);
                String common = "";
                // Failures are reported through the handler core with an empty string as the
                // argument.
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClient(IMusicStoreClient.class, "onRequestMusicStoreNavInfoError", common);
            }
        };

        // String.replace swaps every literal occurrence, so the template may contain "id", "num"
        // and "size" only where values belong. For example, typeID 3, page 1 and size 20 put 3, 1
        // and 20 into those places.
        String url = ServerUrls.listMusicUrl.replace("id", String.valueOf(typeID)).replace("num", String.valueOf(page)).replace("size", String.valueOf(size));
        RequestParams params = CommonParamUtil.getCommonParams();
        params.setRetryPolicy(new RetryPolicy());
        RequestManager.getInstance().sendRequest(url, params, responseListener, errorListener);
        // Returns the field as it is when this line runs. A response handled later replaces it for
        // later calls, so the caller may get the result of an earlier request.
        return navInfoList;
    }

    /**
     * 请求分页列表的音乐数据
     */
    @Override
    public void requestMusicStoreInfoData(final int typeID, final int page, final int size) {
        Logger.info(TAG, "jdoe-musicstore requestMusicInfoData typeId=%d,page=%d,pageSize=%d", typeID, page, size);

        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                parseInfoResponse(response);
            }

            public void parseInfoResponse(String response) {
                // No listener is passed here, so this class keeps nothing from the paged response.
                MusicStoreDataParser.getInstance().parseMusicStoreInfo(response);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "jdoe-musicstore requestNavData onErrorResponse error = " + error);
                String common = "";
                // Uses the same onRequestMusicStoreNavInfoError callback as the navigation
                // request.
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClient(IMusicStoreClient.class, "onRequestMusicStoreNavInfoError", common);
            }
        };

        String url = ServerUrls.listMusicUrl.replace("id", String.valueOf(typeID)).replace("num", String.valueOf(page)).replace("size", String.valueOf(size));
        RequestParams params = CommonParamUtil.getCommonParams();
        params.setRetryPolicy(new RetryPolicy());
        RequestManager.getInstance().sendRequest(url, params, responseListener, errorListener);
    }

    /**
     * 搜索音乐数据
     */
    @Override
    public void requestMusicStoreSearchInfo(String musicName, int page, int size) {
        Logger.info(TAG, "jdoe-musicstore requestSearchMusicInfoData musicName=%s,page=%d,pageSize=%d", musicName, page, size);

        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                parseSearchResponse(response);
            }

            public void parseSearchResponse(String response) {
                MusicStoreDataParser.getInstance().parseMusicStoreSearchInfo(response);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "jdoe-musicstore requestSearchMusicInfoData onErrorResponse error = " + error);
                String common = "";
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClient(IMusicStoreClient.class, "onRequestMusicStoreNavInfoError", common);
            }
        };

        // The name is Uri-encoded so spaces and non-ASCII text survive in the query. It is
        // inserted last, so the inserted text is never scanned for "num" or "size".
        String url = ServerUrls.searchMusicUrl.replace("num", String.valueOf(page)).replace("size", String.valueOf(size)).replace("musicname", Uri.encode(musicName));
        RequestParams params = CommonParamUtil.getCommonParams();
        params.setRetryPolicy(new RetryPolicy());
        RequestManager.getInstance().sendRequest(url, params, responseListener, errorListener);
    }

    /**
     * 播放音频文件
     *
     * @param isPlay    true为播放，false为停止播放
     */
    @Override
    public void playMusic(String musicPath, boolean isPlay) {
        // Only a path accepted by FileUtils.isValidPath has any effect; otherwise neither play nor
        // stop happens.
        if (FileUtils.isValidPath(musicPath)) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                }

                if (isPlay) {
                    currentPlayPath = musicPath;
                    // reset returns the player to Idle, which setDataSource requires after any
                    // earlier playback. This method never calls start; playback begins through
                    // onPrepared or startOrPausePlayer.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(musicPath);
                    mediaPlayer.prepare();
                } else {
                    // After stop, the player must be prepared again, which only another
                    // playMusic(path, true) does.
                    mediaPlayer.stop();
                }
            } catch (Throwable e) {
                // Bad paths, IO errors and illegal-state errors are logged and swallowed, so
                // callers get no signal of failure.
                Logger.error(TAG, "jdoe-musicstore playMusic exception = " + e);
            }
        }
    }

    @Override
    public void startOrPausePlayer(boolean start) {
        // No-op until playMusic has created a player.
        if (mediaPlayer != null) {
            if (start) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * 停止播放并释放播放器
     */
    @Override
    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states. It is caught so that
                // release and nulling still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "jdoe-musicstore stop exception = " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentPlayPath = "";
    }

    @Override
    public void downloadMusic(final MusicStoreInfoData musicData) {

        String realName;
        // Uses the last URL path segment as the file name: ".../abc/song.mp3" gives "song.mp3". An
        // empty URL or one without a slash falls back to the item name plus ".mp3".
        if (musicData.musicUrl.length() > 0 && musicData.musicUrl.lastIndexOf("/") != -1) {
            realName = musicData.musicUrl.substring(musicData.musicUrl.lastIndexOf("/") + 1, musicData.musicUrl.length());
        } else {
            realName = musicData.name + ".mp3";
        }
        final File dstFile;
        try {
            File musicDir = FileDirUtils.getDirectory(ShenquClientUtils.getMusicStoreDir());
            dstFile = new File(musicDir, realName.trim());
        } catch (Exception e) {
            // If the directory can't be obtained, the item is left untouched and no request is
            // queued.
            Logger.error(TAG, "jdoe-musicstore startDownloadMusic Can't create data dir", e);
            return;
        }

        // Progress is reset and the final path is set before queuing, so the callbacks, the MD5
        // check and the cache all see the destination path.
        musicData.musicProgress = 0;
        musicData.musicPath = dstFile.getAbsolutePath();
        // A LinkedHashSet keeps an equal element in its old position when it is added again, so it
        // must be removed first to move a re-downloaded item to the end.
        if (downloadedMusicSet.contains(musicData)) {
            downloadedMusicSet.remove(musicData);
        }
        downloadedMusicSet.add(musicData);

        DownloadRequest musicRequest = new DownloadRequest(musicData.musicUrl, musicData.musicPath, null, null, null, false);

        //下载成功的回调
        musicRequest.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onDownloadResponse(response);
            }

            public void onDownloadResponse(String response) {
                try {
                    // The file's MD5 must match musicMd5 exactly, with case-sensitive
                    // String.equals. A null musicMd5 therefore counts as an ERROR.
                    if (Md5Utils.getFileMd5(musicData.musicPath).equals(musicData.musicMd5)) {
                        // On a match, FINISH is set before notifying, playing and saving, so
                        // saveCachedMusic includes this item. The return skips the notify below,
                        // so each outcome sends exactly one final notification.
                        musicData.state = IMusicStoreClient.DownLoadState.FINISH;
                        ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMusicDownloadState", musicData);
                        if (autoPlayAfterDownload) {
                            playNextDownloaded(musicData);
                        }
                        saveCachedMusic();
                        return;
                    } else {
                        musicData.state = IMusicStoreClient.DownLoadState.ERROR;
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "jdoe-musicstore startDownloadMusic onResponse getFileMD5String exceptoin:" + e.getMessage());
                    musicData.state = IMusicStoreClient.DownLoadState.ERROR;
                }
                ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMusicDownloadState", musicData);
            }
        });

        //下载失败的回调
        musicRequest.setErrorListener(new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "jdoe-musicstore startDownloadMusic onErrorResponse = " + error);
                musicData.state = IMusicStoreClient.DownLoadState.ERROR;
                ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMusicDownloadState", musicData);
            }
        });

        //下载进度的回调
        musicRequest.setProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                // DOWNLOADING is set on every progress event, even when the totals are unknown.
                musicData.state = IMusicStoreClient.DownLoadState.DOWNLOADING;

                long downloadedBytes = progress.getDownloadedBytes();
                long totalBytes = progress.getTotalBytes();
                if (downloadedBytes > 0 && totalBytes > 0) {
                    // Multiplies before dividing in long arithmetic to keep integer precision:
                    // 1,500,000 of 3,000,000 bytes gives 50. An unknown total (0 or negative)
                    // updates the state but sends no notification.
                    musicData.musicProgress = (int) (downloadedBytes * 100 / totalBytes);
                    ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMusicDownloadState", musicData);
                }
            }
        });
        // The tag is the item id as a string; resetStateAndSaveCache cancels by the same string, so
        // both must stay in step.
        musicRequest.setTag(String.valueOf(musicData.id));
        // Queued asynchronously; state changes arrive through the three listeners above.
        RequestManager.getInstance().addDownloadRequest(musicRequest);
    }

    /**
     * Auto-plays a finished download only if no item at or after it in the set is still
     * DOWNLOADING, so the newest download wins. For example, with [A, B, C], when B finishes while
     * C is downloading, the scan breaks at C and B stays silent; C then plays when it finishes
     * because it is last. If C is already FINISH, the scan reaches B and plays it. An item missing
     * from the set is never played unless the set is empty, because then index -1 equals total -
     * 1.
     */
    public void playNextDownloaded(MusicStoreInfoData downLoadItem) {
        // A snapshot copy, so the scan sees a fixed order and can index by position.
        ArrayList<MusicStoreInfoData> list = new ArrayList<MusicStoreInfoData>(downloadedMusicSet);
        int index = list.indexOf(downLoadItem);
        int total = list.size();
        if (index != total -1) {
            /* Play only if no item from the end down to this one is still downloading. */
            for (int i = total - 1; i >=0; i--) {
                MusicStoreInfoData item = list.get(i);
                if (IMusicStoreClient.DownLoadState.DOWNLOADING == item.state) {
                    break;
                }
                if (index == i) {
                    playMusicItem(downLoadItem);
                    break;
                }
            }
        } else {
            playMusicItem(downLoadItem);
        }
   }

   /**
    * Stops the current player, loads the new file, marks every other downloaded item NORMAL and
    * asks clients to refresh. musicItem's own PLAY state is set first so updateDownloadedPlayState
    * copies it into the matching set entry.
    */
   private void playMusicItem(MusicStoreInfoData musicItem) {
       musicItem.playState = IMusicStoreClient.PlayState.PLAY;
       playMusic("", false);
       playMusic(musicItem.musicPath, true);
       updateDownloadedPlayState(musicItem);
       ICoreManagerBase.notifyClients(IMusicStoreClient.class, "refreshMuiscInfoState", false);
   }

    /**
     * Copies download progress, path, state, play state and selection from the set entry with the
     * same id into an item from a fresh server list. Matching is by id, not by equals, and only
     * the first match is used.
     */
    public void syncWithDownloaded(MusicStoreInfoData item){
        for(MusicStoreInfoData itemData : downloadedMusicSet) {
            if (item.id != itemData.id) {
                continue;
            }
            item.musicProgress = itemData.musicProgress;
            item.musicPath = itemData.musicPath;
            item.state = itemData.state;
            item.playState = itemData.playState;
            item.isSelected = itemData.isSelected;
            break;
        }
   }

    @Override
    public void updateMusicList(List<MusicStoreInfoData> musicList) {
        // Works in place on every element of the caller's list; items without a downloaded
        // counterpart are left unchanged.
        for (MusicStoreInfoData itemData : musicList) {
            syncWithDownloaded(itemData);
        }
    }

   /**
    * Reverse of syncWithDownloaded, matched by id. musicPath is not copied back, but isDeleted is.
    */
   @Override
   public void updateDownloadedMusic(MusicStoreInfoData musicItem) {
        for (MusicStoreInfoData item : downloadedMusicSet){
            if (musicItem.id != item.id) {
                continue;
            }
            item.musicProgress = musicItem.musicProgress;
            item.state = musicItem.state;
            item.playState = musicItem.playState;
            item.isSelected = musicItem.isSelected;
            item.isDeleted = musicItem.isDeleted;
            break;
        }
   }

   @Override
    public void updateDownloadedPlayState(MusicStoreInfoData musicItem) {
        for(MusicStoreInfoData item : downloadedMusicSet) {
            if (musicItem.id == item.id) {
                item.playState = musicItem.playState;
            } else {
                item.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }

    @Override
    public void updateLocalPlayState(MusicStoreInfoData musicItem) {
        // Same exclusive rule for device tracks; the copy-on-write list iterates a snapshot, so a
        // concurrent scan can't break the loop.
        for(MusicStoreInfoData item : localMusicList) {
            if (musicItem.id == item.id) {
                item.playState = musicItem.playState;
            } else {
                item.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }


    /**
     * Persists only FINISH entries. If there are none, nothing is written and the old cache file
     * stays as it was.
     */
    public void saveCachedMusic() {
        List<MusicStoreInfoData> metas = null;
        if (!StringUtils.isEmpty(downloadedMusicSet)) {
            metas = new ArrayList<MusicStoreInfoData>();
            for (MusicStoreInfoData item : downloadedMusicSet) {
                if (IMusicStoreClient.DownLoadState.FINISH == item.state) {
                    metas.add(item);
                }
            }
        }

        if (!StringUtils.isEmpty(metas)) {
            try {
                // Written with the platform default charset, the same one loadCachedMusic uses
                // when decoding.
                FileRequest request = new FileWriteRequest(getContext(), cachedMusicFile, JsonUtils.toJson(metas).getBytes());
                request.setSuccessListener(new FileRequestListener<FileWriteResult>() {
                    @Override
                    public void onResponse(FileWriteResult response) {
                        onSaveResponse(response);
                    }

                    public void onSaveResponse(FileWriteResult response) {
                        Logger.info(TAG, "jdoe-musicstore saveCachedMusic File data put %s", response);
                    }
                });

                request.setErrorListener(new FileRequestErrorListener() {
                    @Override
                    public void onError(FileRequestException error) {
                        Logger.error(TAG, "jdoe-musicstore saveCachedMusic File data put error." + error);
                    }
                });
                // The write is queued; success and failure are only logged.
                FileRequestManager.getInstance().addRequest(request);
            } catch (Throwable e) {
                Logger.error(TAG, "jdoe-musicstore saveCachedMusic exception=" + e);
            }
        }
    }

    /**
     * Entries are added to the set in file order, which is the insertion order of finished items
     * when they were saved.
     */
    public void loadCachedMusic() {
        try {

            FileRequest request = new FileReadRequest(getContext(), cachedMusicFile);
            request.setSuccessListener(new FileRequestListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    onCacheResponse(response);
                }

                public void onCacheResponse(byte[] response) {
                    if (!Logger.isDebug()) {
                        Logger.debug(TAG, "jdoe-musicstore getCachedMusic get %s", new String(response));
                    }
                    try {
                        List<MusicStoreInfoData> cachedMetas = JsonUtils.parseList(new String(response), MusicStoreInfoData.class);
                        for(MusicStoreInfoData item : cachedMetas) {
                            // Entries whose file no longer passes the validity check are dropped,
                            // so deleted files do not come back as downloads.
                            if (MusicFileUtils.isFileValid(item.musicPath)) {
                                downloadedMusicSet.add(item);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is logged and the set keeps whatever it already held.
                        Logger.error(TAG, "jdoe-musicstore getCachedMusic JsonParser.parseJsonList Exception e=" + e);
                    }
                }
            });

            request.setErrorListener(new FileRequestErrorListener() {
                @Override
                public void onError(FileRequestException error) {
                    Logger.error(TAG, "jdoe-musicstore getCachedMusic error." + error);
                }
            });
            FileRequestManager.getInstance().addRequest(request);
        } catch (Exception e) {
            Logger.error(TAG, "jdoe-musicstore getCachedMusic Exception e=" + e);
        }
    }

    /**
     * Resets play state everywhere, cancels running downloads and rewrites the cache with finished
     * items. Cancelled and ERROR entries stay in the set but are not persisted.
     */
    @Override
    public void resetStateAndSaveCache() {
        if (!StringUtils.isEmpty(localMusicList)) {
            for (MusicStoreInfoData item : localMusicList) {
                item.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }

        if (!StringUtils.isEmpty(downloadedMusicSet)) {
            List<MusicStoreInfoData> metas = new ArrayList<MusicStoreInfoData>();
            for (MusicStoreInfoData item : downloadedMusicSet) {
                if (IMusicStoreClient.DownLoadState.FINISH == item.state) {
                    item.playState = IMusicStoreClient.PlayState.NORMAL;
                    metas.add(item);
                } else if (IMusicStoreClient.DownLoadState.DOWNLOADING == item.state) {
                    /* Cancel downloading. */
                    item.state = IMusicStoreClient.DownLoadState.NORMAL;
                    // Cancels by the same id string that downloadMusic set as the request tag.
                    RequestManager.getInstance().getDownloadManager().cancel(String.valueOf(item.id));
                }
            }
            // As in saveCachedMusic, with no finished items the existing cache file is left
            // unchanged.
            if (!StringUtils.isEmpty(metas)) {
                try {
                    FileRequest request = new FileWriteRequest(getContext(), cachedMusicFile, JsonUtils.toJson(metas).getBytes());
                    request.setSuccessListener(new FileRequestListener<FileWriteResult>() {
                        @Override
                        public void onResponse(FileWriteResult response) {
                            onSaveResponse(response);
                        }

                        public void onSaveResponse(FileWriteResult response) {
                            Logger.info(TAG, "jdoe-musicstore saveCachedMusic File data put %s", response);
                        }
                    });

                    request.setErrorListener(new FileRequestErrorListener() {
                        @Override
                        public void onError(FileRequestException error) {
                            Logger.error(TAG, "jdoe-musicstore saveCachedMusic File data put error." + error);
                        }
                    });
                    FileRequestManager.getInstance().addRequest(request);
                } catch (Throwable e) {
                    Logger.error(TAG, "jdoe-musicstore saveCachedMusic exception=" + e);
                }
            }
        }
    }

    @Override
    public String getSearchKeyword() {
        return currentKey;
    }

    @Override
    public void setSearchKeyword(String key) {
        currentKey = key;
    }

    /**
     * Inserting at index 0 reverses insertion order, so the newest download comes first: finished
     * items A, B, C give [C, B, A]. Each call builds a new list, empty when nothing is finished,
     * but it holds the same objects as the set.
     */
    @Override
    public List<MusicStoreInfoData> getDownloadedMusicList() {
        if (!StringUtils.isEmpty(downloadedMusicSet)) {
            List<MusicStoreInfoData> metaList = new ArrayList<MusicStoreInfoData>();
            for(MusicStoreInfoData item : downloadedMusicSet) {
                if (item.state == IMusicStoreClient.DownLoadState.FINISH) {
                    metaList.add(0, item);
                }
            }
            if (!StringUtils.isEmpty(metaList)) {
                return metaList;
            }
        }
        return new ArrayList<MusicStoreInfoData>();
    }

    @Override
    public List<MusicStoreInfoData> getLocalMusicList() {

        // Runs the scan in the background with no delay and returns the field at once, so the
        // first call usually sees an empty list. The filled list arrives through
        // onRequestLocalMusicList.
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Serialises scans so two concurrent calls don't both fill the list; a later call
                // finds it non-empty and only re-notifies.
                synchronized (localMusicList) {
                if(localMusicList.size()==0){
                    // Title order survives inside each letter group because each group is a
                    // LinkedHashSet filled in cursor order.
                    String orderBy = MediaStore.Audio.Media.TITLE + " asc";
                    Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, orderBy);
                    if (cursor != null) {
                        // TreeMap orders groups by char value: '&' (38) comes before the digits
                        // (48–57), which come before lowercase letters (97 and up).
                        Map<Character, Set<MusicStoreInfoData>> categoryMap = new TreeMap<Character, Set<MusicStoreInfoData>>();
                        try {
                        while (cursor.moveToNext()) {
                            MusicStoreInfoData music = new MusicStoreInfoData();

                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String musicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                            // Skips rows with no path and files inside the music store directory,
                            // so store downloads are not listed as local music.
                            if (musicPath == null || musicPath.contains(ShenquClientUtils.getMusicStoreDir())) {
                                continue;
                            }

                            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                            music.id = id;
                            music.name = name;
                            music.singer = singer;
                            music.musicPath = musicPath;

                            // Keeps only rows MediaStore flags as music, whose path passes
                            // ShenquUtils.isValidMusicPath and whose name ends in .mp3.
                            if (isMusic != 0 && ShenquUtils.isValidMusicPath(music.musicPath) && isMp3File(music.musicPath)) {
                                Character indexLetter = getIndexLetter(music.name);
                                if (categoryMap.get(indexLetter) != null) {
                                    categoryMap.get(indexLetter).add(music);
                                } else {
                                    Set<MusicStoreInfoData> children = new LinkedHashSet<MusicStoreInfoData>();
                                    children.add(music);
                                    categoryMap.put(indexLetter, children);
                                }
                            }
                        }
                        } finally {
                            // Closed in finally, so an exception from a column lookup still
                            // releases the cursor.
                            cursor.close();
                        }

                        // Flattens the groups in key order into the shared list.
                        for (Set<MusicStoreInfoData> item : categoryMap.values()) {
                            for (MusicStoreInfoData child : item)
                                localMusicList.add(child);
                        }

                        // If the query returns a null cursor, clients are never notified and the
                        // list stays empty, so the next call scans again.
                        ICoreManagerBase.getCore(IHandlerCore.class).notifyClient(IMusicStoreClient.class, "onRequestLocalMusicList", localMusicList);
                    }
                }else {
                    ICoreManagerBase.getCore(IHandlerCore.class).notifyClient(IMusicStoreClient.class, "onRequestLocalMusicList", localMusicList);
                }
                }
            }
        }, 0);

        return localMusicList;
    }

    /**
     * Picks the grouping key from the first character. A CJK ideograph in U+4E00–U+9FA5 gives the
     * first character of its pinyin, a letter is lowercased and a digit is kept; anything else, or
     * a null or empty name, gives '&'. Examples: "Hello" gives 'h', "7 Years" gives '7', "(intro)"
     * gives '&'.
     */
    private char getIndexLetter(String name) {
        char indexLetter = '&';
        if (!TextUtils.isEmpty(name)) {
            String currentLetter = name.substring(0, 1);
            if (currentLetter.matches("[\\u4e00-\\u9fa5]+")) {
                indexLetter = toPinyin(currentLetter).charAt(0);
            } else {
                if (Character.isLetter(name.charAt(0))) {
                    indexLetter = Character.toLowerCase(name.charAt(0));
                } else if (Character.isDigit(name.charAt(0))) {
                    indexLetter = name.charAt(0);
                }
            }
        }
        return indexLetter;
    }

    private String toPinyin(String name) {
        return PinyinUtils.toPinyin(name);
    }

    /**
     * 设置下载完成后是否自动播放
     */
    @Override
    public void setAutoPlayAfterDownload(boolean autoPlayAfterDownload) {
        Logger.info(TAG, "setEnableAutoPlayAfterDownloaded: %b", autoPlayAfterDownload);
        this.autoPlayAfterDownload = autoPlayAfterDownload;
    }

    /**
     * 是否是MP3文件
     */
     public static boolean isMp3File(String filename) { 
        // Case-insensitive suffix check: "Song.MP3" is true, while "song.mp3.bak", null and the
        // empty string are false.
        if(null == filename || filename.length() == 0) 
            return false;
     
        if(filename.toLowerCase().endsWith(".mp3"))
            return true;
     
        return false;
     }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the field, not the parameter, so a callback arriving after releasePlayer has
        // nulled the field does nothing.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Restarting on completion makes playback loop until it is stopped, paused or released.
        mediaPlayer.start();
    }

    @Override
    public void setMusicSelected(boolean musicSelected) {
        // Only stored here; other classes read it through isMusicSelected.
        this.musicSelected = musicSelected;
    }

    @Override
    public boolean isMusicSelected() {
        return musicSelected;
    }

}
