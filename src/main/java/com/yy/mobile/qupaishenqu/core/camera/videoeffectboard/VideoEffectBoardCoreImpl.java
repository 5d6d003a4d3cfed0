/*
 * Builds and keeps the list of video effect filters that are ready on disk, combining six filters
 * bundled as zip assets with filters listed by a server. loadBaseEffectFilters seeds the shared
 * loadedEffectList only when it is empty and unpacks the bundled zips on a background task. It
 * then requests the server list. Server entries are downloaded through the record core when their
 * sceneId/md5 directory is missing or empty, they have a URL and they are not yet loaded; the
 * download callback then unzips them. Every filter lives under rootDir/sceneId/md5, and
 * updateEffectFilterPaths scans that folder for the .png thumbnail and the .ofeffect file. Clients
 * get the whole loadedEffectList once the bundled set is prepared and again each time a server
 * filter becomes ready.
 */
package com.yy.mobile.qupaishenqu.core.camera.videoeffectboard;

import com.zalsaza.common.MusicFileUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestOption;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShortVideoFileUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEffectBoardCoreImpl extends AbstractBaseCore implements VideoEffectBoardCore {
    /**
     * 本地滤镜
     */
    private final static String[][] BASE_EFFECT_FILTERS = new String[][]{
            {"yuantu.zip", "原图", "local1","661929e6834990925277f6aba9f4a435"},
            {"meibai.zip", "美白", "local2", "f6d56ee622661475ed05870d112434ad"},
            {"movie.zip", "电影", "local3", "346330687a6e03157e7756fad3b17289"},
            {"caomulv.zip", "草木绿", "local4", "661929e6834990925277f6aba9f4a435"},
            {"ziran.zip", "自然", "local5", "ae5093989a27bc51d0d3edb63d0e1c23"},
            {"heibai.zip", "黑白", "local6", "674c1793b0ec0ad6374e10b99c4498d5"}
    };

    /**
     * 本地滤镜压缩包在assets目录下的存放位置
     */
    private static String EFFECT_FILTER_DIR = "effectfilter";

    /**
     *滤镜存放的地方
     */
    private static String effectFilterRootDir = ShenquClientUtils.getEffectFilterDir();

    /**
     * The last non-empty server list, replaced on each such response; onDownloadResponse searches
     * it to match a finished download to its entry by numeric sceneId. It stays null until a
     * response with at least one valid entry has been processed.
     */
    private List<VideoEffectBoardDataInfo> effectInfoList;

    /**
     * Filters ready for use, shared by the caller's thread, TaskExecutor tasks and download
     * callbacks; the copy-on-write list lets one side iterate while another appends. Bundled
     * filters are added first, and server filters are appended as they become ready.
     */
    private List<VideoEffectBoardDataInfo> loadedEffectList = new CopyOnWriteArrayList<>();

    public VideoEffectBoardCoreImpl() {
        ICoreManagerBase.addClient(this);
    }


    @Override
    public void requestEffectBoardInfoList() {
        // JSON parsing and the file checks that follow are moved off the HTTP callback onto
        // TaskExecutor.
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("VideoEffectBoardCoreImpl", "requestRecordEffectBoardInfoList onResponse:" + (response == null ? "null" : response));
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                jsonObject.optString("message");
                                // getJSONObject throws when "data" is absent, so such a response
                                // is only logged by the catch below, whatever its code.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if ("0".equals(code)) {
                                    VideoEffectBoardInfo videoEffectInfoTab = parseEffectBoardInfo(data);
                                    if (videoEffectInfoTab != null) {
                                        List<VideoEffectBoardDataInfo> dataList = videoEffectInfoTab.getList();
                                        if (dataList != null && dataList.size() > 0) {
                                            for (int i = 0; i < dataList.size(); i++) {
                                                VideoEffectBoardDataInfo info = dataList.get(i);
                                                // Source 1 marks server entries; bundled filters use
                                                // source 2.
                                                info.setSource(1);//表示网络
                                            }
                                        }
                                    }
                                    // processEffectBoardInfo ignores a parsed result with an empty
                                    // or absent list, so responses without entries change nothing.
                                    processEffectBoardInfo(videoEffectInfoTab);
                                } else {
                                    Logger.info("VideoEffectBoardCoreImpl", "requestRecordEffectBoardInfoList error code = " + code);
                                }
                            } catch (Throwable throwable) {
                                Logger.logThrowable("VideoEffectBoardCoreImpl", throwable);
                            }
                        } else {
                            Logger.info("VideoEffectBoardCoreImpl", "requestRecordEffectBoardInfoList response is null");
                        }
                    }
                });
            }
        };
        // Failures are only logged, with no retry and no client notification, so loadedEffectList
        // stays as it is.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                String msg = error == null ? "null" : error.getMessage();
                Logger.info("VideoEffectBoardCoreImpl", "requestRecordEffectBoardInfoList onErrorResponse error:" + (msg == null ? "null" : msg));

            }
        };

        String scene2ListUrl = ServerUrls.scene2ListUrl;
        RequestParam requestParam = new DefaultRequestParam();
        requestParam.setOption(new RequestOption());
        // Results come back through the two listeners above; the request uses a default parameter
        // object and option.
        RequestManager.getInstance().submitStringRequest(scene2ListUrl, requestParam, listener, errorListener);
    }

    /**
     * parseEffectBoardInfo never returns null. total is copied as given, and the list is set only
     * when dataList has entries, so an empty or absent array leaves the list unset.
     */
    private VideoEffectBoardInfo parseEffectBoardInfo(JSONObject jsonObject) {
        VideoEffectBoardInfo effectBoardInfo = new VideoEffectBoardInfo();
        int total = jsonObject.optInt("total");
        effectBoardInfo.setTotal(total);
        JSONArray jsonArray = jsonObject.optJSONArray("dataList");
        if (jsonArray != null && jsonArray.length() > 0) {
            List<VideoEffectBoardDataInfo> list = new ArrayList<VideoEffectBoardDataInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    String sceneId = object.optString("sceneId");
                    String md5 = object.optString("md5");
                    // sceneId and md5 become directory names under the filter root, so entries
                    // that contain a path separator or equal "." or ".." are dropped to keep every
                    // filter folder one level inside that root.
                    if (!isPlainName(sceneId) || !isPlainName(md5)) {
                        Logger.info("VideoEffectBoardCoreImpl", "parseEffectBoardInfo skip invalid entry sceneId = " + sceneId);
                        continue;
                    }
                    VideoEffectBoardDataInfo dataInfo = new VideoEffectBoardDataInfo();
                    dataInfo.setTitle(object.optString("title"));
                    dataInfo.setSceneId(sceneId);
                    dataInfo.setThumbnailUrl(object.optString("thumbnailUrl"));
                    dataInfo.setUrl(object.optString("url"));
                    dataInfo.setMd5(md5);
                    list.add(dataInfo);
                }
            }
            effectBoardInfo.setList(list);
        }
        return effectBoardInfo;
    }

    /**
     * A non-empty sceneId/md5 directory means the filter was unpacked earlier, so its paths are
     * refreshed and it is added at once. Otherwise it is downloaded, unless it has no URL or its
     * sceneId is already in loadedEffectList. Passing create=true makes the check create a missing
     * sceneId directory.
     */
    public void processEffectBoardInfo(VideoEffectBoardInfo info) {
        if (!BlankUtil.isEmpty(info.getList())) {
            effectInfoList = info.getList();
            for (VideoEffectBoardDataInfo dataInfo : effectInfoList) {
                //检查滤镜包是否被加载
                if (!checkEffectFilterValid(dataInfo.getSceneId(), dataInfo.getMd5(), true)) {
                    if (!BlankUtil.isBlank(dataInfo.getUrl()) && !isEffectFilterLoaded(dataInfo.getSceneId())) {
                        startDownloadEffectFilter(dataInfo);
                    }
                } else {
                    updateEffectFilterPaths(dataInfo);
                    loadedEffectList.add(dataInfo);

                    // Notifies once for each entry that is ready, and every call carries the full
                    // list rather than only the new entry.
                    ICoreManagerBase.notifyClients(IVideoEffectBoardClient.class, "onEffectFilterInfoListSuccess", loadedEffectList);
                }
            }
        }
    }


    /**
     * The download is handed to ShortVideoRecordCore.setCameraMode as a RECORD_EFFECT_FILTER
     * request, and completion returns through onDownloadResponse matched by resId; for example,
     * sceneId "1024" gives resId 1024.
     */
    private void startDownloadEffectFilter(VideoEffectBoardDataInfo info) {
        VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
        downloadInfo.dir = "video_effect_filter";
        downloadInfo.resId = StringUtils.safeParseInt(info.getSceneId());
        downloadInfo.type = VideoConstants.VideoPlayType.RECORD_EFFECT_FILTER;
        downloadInfo.resurl = info.getUrl();
        ShortVideoRecordCore
                videoRecordCore = ICoreManagerBase
                .getCore(ShortVideoRecordCore.class);
        videoRecordCore.setCameraMode(downloadInfo);

    }

    /**
     * Linear search by exact sceneId; a null sceneId throws NullPointerException.
     */
    public boolean isEffectFilterLoaded(String sceneId){
        for (VideoEffectBoardDataInfo dataInfo : loadedEffectList) {
            if(sceneId.equals(dataInfo.getSceneId())){
                return true;
            }
        }
        return false;
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo downloadInfo){
        // Downloads of other types are ignored. For effect filters, the first server entry whose
        // numeric sceneId equals resId and whose downloaded file exists is unzipped; if the file
        // is missing, no entry matches and the filter stays unloaded.
        if (VideoConstants.VideoPlayType.RECORD_EFFECT_FILTER == downloadInfo.type) {
            for (VideoEffectBoardDataInfo dataInfo : effectInfoList){
                if(downloadInfo.resId == StringUtils.safeParseInt(dataInfo.getSceneId())
                        && BitmapUtils.fileExists(downloadInfo.downloadPath)) {
                    dataInfo.setDownloadPath(downloadInfo.downloadPath);
                    //解压
                    unzipEffectFilter(dataInfo);
                    break;
                }
            }
        }
    }

    /**
     * Unpacks the downloaded zip into rootDir/sceneId/md5 and then deletes the zip, even when
     * unzipping failed. The entry is then added and clients are notified, even if the file was
     * gone; its paths stay unset when nothing was unpacked.
     */
    public void unzipEffectFilter(VideoEffectBoardDataInfo info){
        File srcFile = new File(info.getDownloadPath());
        //解压目标目录
        String outDir = getEffectFilterDir(info);
        if(srcFile.exists()){
            try{
            AssetUtils.unzipFile(srcFile, outDir, "");
            } catch (IOException e) {
                Logger.error(VideoEffectBoardCoreImpl.class.getSimpleName(), "unzip error e = " + e.getMessage());
            }
            srcFile.delete();
        }
        updateEffectFilterPaths(info);
        loadedEffectList.add(info);

        ICoreManagerBase.notifyClients(IVideoEffectBoardClient.class, "onEffectFilterInfoListSuccess", loadedEffectList);
    }


    @Override
    public synchronized void loadBaseEffectFilters() {
        if(BlankUtil.isEmpty(loadedEffectList)) {
            for (int i = 0; i < BASE_EFFECT_FILTERS.length; i++) {
                String[] s = BASE_EFFECT_FILTERS[i];
                String effectTitle = s[1];
                String id = s[2];
                VideoEffectBoardDataInfo effectBoardDataInfo = new VideoEffectBoardDataInfo();
                effectBoardDataInfo.setSource(2);//表示本地
                effectBoardDataInfo.setTitle(effectTitle);
                // For bundled filters downloadPath holds the asset zip name, not a file path;
                // decompressBaseEffectFilterFile prefixes it with the asset folder.
                effectBoardDataInfo.setDownloadPath(s[0]);
                effectBoardDataInfo.setSceneId(id);
                effectBoardDataInfo.setMd5(s[3]);
                loadedEffectList.add(effectBoardDataInfo);
            }

            // Unpacking runs in the background while the six entries are already in the list, so
            // getEffectFilterList can return them before their paths are filled.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //解压
                        for (int i = 0; i < BASE_EFFECT_FILTERS.length; i++) {
                            // Index i reaches the bundled rows because they were appended while
                            // the list was empty, before any server entry could be added.
                            VideoEffectBoardDataInfo info = loadedEffectList.get(i);
                            // Unzips only when rootDir/sceneId/md5 is missing or empty, so a
                            // populated directory from an earlier run is reused as it is.
                            if (!checkEffectFilterValid(info.getSceneId(), info.getMd5(), true)) {
                                decompressBaseEffectFilterFile(info);
                            }
                            updateEffectFilterPaths(info);
                        }
                        ICoreManagerBase.notifyClients(IVideoEffectBoardClient.class, "onEffectFilterInfoListSuccess", loadedEffectList);
                    } catch (Throwable throwable) {
                        Logger.error(VideoEffectBoardCoreImpl.this, "decompressBaseEffectFilterFile error : " + throwable.getMessage());
                    }
                }
            });

            //请求视频转场滤镜列表
            VideoEffectBoardCore videoEffectBoardCore = ICoreManagerBase.getCore(VideoEffectBoardCore.class);
            // The server list is requested through the core manager right after the unpack is
            // scheduled, without waiting for it to finish.
            videoEffectBoardCore.requestEffectBoardInfoList();
        }
    }

    @Override
    public List<VideoEffectBoardDataInfo> getEffectFilterList() {
        // Returns the shared list itself, which keeps growing as server filters become ready.
        return loadedEffectList;
    }

    /**
     * 解压Assets目录下的本地滤镜压缩包
     *
     * @param info 本地滤镜模型
     */
    public void decompressBaseEffectFilterFile(VideoEffectBoardDataInfo info){
        // For example, row yuantu.zip is read from effectfilter/yuantu.zip inside the assets and
        // unpacked to rootDir/local1/ followed by that row's md5.
        String zipPath = EFFECT_FILTER_DIR + File.separator + info.getDownloadPath();
        String outDir = getEffectFilterDir(info);
        try{
            AssetUtils.unzipAsset(AppConfig.getInstance().getAppContext(), zipPath, outDir);
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller still runs updateEffectFilterPaths
            // for this entry and continues with the next one.
            Logger.error(this, "decompressBaseEffectFilterFile unzip Error : " + e.getMessage());
        }
    }

    /**
     * Looks only at the filter directory and its direct subdirectories. Any .png becomes the
     * thumbnail path and any .ofeffect the effect path, and the last match in listing order wins.
     */
    private void updateEffectFilterPaths(VideoEffectBoardDataInfo info) {
        if(info != null) {
            String dirPath = getEffectFilterDir(info);
            File dir = new File(dirPath);
            // When the directory is missing the info is left unchanged, so paths set earlier
            // remain.
            if (MusicFileUtils.isFileExists(dir)) {
                File[] dirs = dir.listFiles();
                for (File file : dirs) {
                    if (file.isDirectory()) {
                        File[] subFiles = file.listFiles();
                        for (File subFile : subFiles) {
                            if(MusicFileUtils.isFileExists(subFile)) {
                                String subFileName = subFile.getName();
                                if (subFileName.endsWith(".png")) {
                                    info.setUrlCachePath(subFile.getAbsolutePath());
                                }
                                if (subFileName.endsWith(".ofeffect")) {
                                    info.setMyEffectPath(subFile.getAbsolutePath());
                                }
                            }
                        }
                    } else {
                        if(MusicFileUtils.isFileExists(file)) {
                            String subFileName = file.getName();
                            if (subFileName.endsWith(".png")) {
                                info.setUrlCachePath(file.getAbsolutePath());
                            }
                            if (subFileName.endsWith(".ofeffect")) {
                                info.setMyEffectPath(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Valid means rootDir/sceneId exists, contains a child named md5, and rootDir/sceneId/md5 is
     * not empty. A new md5 for a known sceneId is therefore invalid and leads to a fresh unpack
     * into its own folder. With create set, a missing sceneId directory is created, but the result
     * is still false.
     */
    private boolean checkEffectFilterValid(String sceneId, String md5, boolean create) {
        boolean result = false;
        String effectFilterDir = effectFilterRootDir + File.separator + sceneId;
        File rootFilterFile = new File(effectFilterDir);
        if (ShortVideoFileUtils.isDirExists(rootFilterFile)) {
            if (ShortVideoFileUtils.hasChildWithName(rootFilterFile, md5)) {
                String md5FilterDirPath = effectFilterDir + File.separator + md5;
                if (!ShortVideoFileUtils.isDirEmpty(md5FilterDirPath)) {
                    result = true;
                }
            }
        } else {
            if (create) {
                ShortVideoFileUtils.ensureDirectory(effectFilterDir);
            }
        }
        return result;
    }

    /**
     * Lets a server value be used as a single path segment by rejecting null, "." and "..", and
     * any name containing '/', '\' or the platform separator.
     */
    private static boolean isPlainName(String name) {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Returns null for a null info; for example, sceneId local3 with md5 m gives rootDir/local3/m.
     */
    private String getEffectFilterDir(VideoEffectBoardDataInfo dataInfo) {
        return dataInfo != null ? effectFilterRootDir + File.separator+ dataInfo.getSceneId() +
                File.separator + dataInfo.getMd5() : null;
    }
}
