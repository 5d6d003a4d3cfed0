/*
 * Fetches sticker categories and per-category lists from the server and marks items already
 * extracted under stickerDir/imgId/md5. It downloads missing ones as a zip at tempzip_<imgId>,
 * unzips it and scans the folder for config and audio files, filling an ExpressionExtInfo. Every
 * outcome reaches IExpressionClient listeners through IHandlerCore.notifyClients by method name.
 * The usual order is requestExpressionList, which hands items to cacheExpressionList, then
 * downloadStickerFile and decompressAndUseFaceStickerFile. Results are applied only while the
 * ExpressionInfo object is still the current expression. Tabs, the per-type cache, selection and
 * flags are instance state shared by these calls.
 */
package com.yy.mobile.qupaishenqu.core.expression;

import android.os.Handler;
import android.os.Looper;

import com.zalsaza.common.MusicFileUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestOption;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.ui.navigation.ShortVideoFileUtils;
import com.yy.mobile.qupaishenqu.ui.expression.ExpressionComponent;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.utils.CommonParamUtil;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p> 表情包业务 </p>
 */
public class ExpressionCoreImpl extends AbstractBaseCore implements ExpressionCore {

    /**表情包资源目录*/
    private static final String stickerDir = AppConfig.getInstance().getRootDir()
            + File.separator + "shenqu_stickers";
    /**
     * Downloaded zips go to this prefix plus imgId, directly inside stickerDir; e.g. imgId "a12"
     * gives <stickerDir>/tempzip_a12, the same path decompressAndUseFaceStickerFile reads back.
     */
    public static final String tempZipPrefix = stickerDir + File.separator + "tempzip_";

    /**
     * Filled by the first successful response while empty and cleared when a typeId "0" request
     * fails; getExpressionTypes hands out this very list, so callers see later changes.
     */
    private ArrayList<ExpressionType> expressionTypes = new ArrayList<ExpressionType>();
    /**
     * Keyed by type id as a string; written from a TaskExecutor thread in cacheExpressionList and
     * read by getExpressionList.
     */
    private Map<String, ArrayList<ExpressionInfo>> expressionMap = new HashMap<String, ArrayList<ExpressionInfo>>();

    /**当前正在下载或者使用的表情包*/
    private ExpressionInfo currentExpression;

    /**当前选择的标签索引*/
    private int selectedTypeIndex;
    /**当前选择的标签id*/
    private String selectedTypeId;

    /** 素描效果是否开启 */
    private boolean sketchEnabled = false;

    /** 表情效果是否打开 */
    private boolean stickerEnabled = false;

    /**是否还原素描*/
    private boolean sketchRestored=false;

    protected final Handler mainHandler = new LooperHandler(Looper.getMainLooper());

    @Override
    public ArrayList<ExpressionType> getExpressionTypes() {
        return expressionTypes;
    }

    /**
     * Outcomes: an empty body notifies onExpressionTypeSuccess only; code 0 notifies it and then
     * caches the items; a parse exception or request error notifies onExpressionTypeError; any
     * other code changes nothing and notifies no one.
     */
    @Override
    public void requestExpressionList(final String typeId) {
        //表情包类型和表情包列表放在一个返回包里面，所以请求成功都需要刷新后者
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("ExpressionCoreImpl", "devx requestExpressionList onResponse response = " + response);
                if (response == null || response.length() == 0) {
                    ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                            IExpressionClient.class,"onExpressionTypeSuccess",expressionTypes);
                    return;
                }

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    final int code = jsonResponse.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonResponse.optJSONObject("data");
                        // Items are cached under the typeId the server returns, not the requested
                        // one; this int shadows the parameter only inside the try, so the catch
                        // block still tests the requested string.
                        int typeId = data.getInt("typeId");
                        JSONArray arrays = data.optJSONArray("dataList");
                        final ArrayList<ExpressionInfo> expressionInfos = new ArrayList<ExpressionInfo>();
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject object = (JSONObject) arrays.get(i);
                            ExpressionInfo expressionInfo = new ExpressionInfo();
                            expressionInfo.mType = object.getInt("type");
                            expressionInfo.mTitle = object.getString("title");
                            expressionInfo.mImgId = object.getString("imgId");
                            expressionInfo.mThumbnailUrl = object.getString("thumbnailUrl");
                            expressionInfo.mUrl = object.getString("url");
                            expressionInfo.md5 = object.getString("md5");
                            expressionInfo.operationType = object.getString("operationType");
                            expressionInfo.mTip = object.getString("tip");
                            // Entries whose imgId or md5 would put the folder or the zip outside
                            // stickerDir are logged and left out of the list.
                            if (!isWithinStickerDir(expressionInfo.mImgId, expressionInfo.md5)) {
                                Logger.error("ExpressionCoreImpl", "requestExpressionList skip invalid imgId="
                                        + expressionInfo.mImgId + ", md5=" + expressionInfo.md5);
                                continue;
                            }
                            expressionInfos.add(expressionInfo);
                        }
                        // Tabs are parsed only once; later responses reuse the list until a failed
                        // typeId "0" request empties it.
                        if (expressionTypes.size() == 0) {
                            JSONArray typeList = data.optJSONArray("typeList");
                            for (int index = 0; index < typeList.length(); index++) {
                                JSONObject object = (JSONObject) typeList.get(index);
                                ExpressionType expressionType = new ExpressionType();
                                expressionType.typeId = object.getString("id");
                                expressionType.typeName = object.getString("name");
                                expressionType.selectedImgUrl = object.getString("imgUrlSelected");
                                expressionType.unselectedImgUrl = object.getString("imgUrlUnSelected");
                                expressionTypes.add(expressionType);
                            }
                        }

                        // Tabs are announced first; the item list is announced later, from the
                        // background task in cacheExpressionList.
                        ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                                IExpressionClient.class,"onExpressionTypeSuccess",expressionTypes);
                        //缓存并且将数据通知上提
                        cacheExpressionList(expressionInfos,typeId);
                    }
                } catch (Throwable e) {
                    // Emptying the tabs after a failed "0" request lets the next successful
                    // response rebuild them.
                    if (typeId.equals("0")) {
                        expressionTypes.clear();
                    }
                    ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                            IExpressionClient.class, "onExpressionTypeError");

                    Logger.error("ExpressionCoreImpl", "requestStickerContent onResponse error! " + e);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (typeId.equals("0")) {
                    expressionTypes.clear();
                }
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                        IExpressionClient.class, "onExpressionTypeError");
                Logger.info("ExpressionCoreImpl", "devx requestExpressionList onErrorResponse error = " + error + " mTypeInfos " + expressionTypes.size());
            }
        };

        String url = ServerUrls.expressionVideoUrl;
        RequestParam params = CommonParamUtil.createCommonParams();
        params.put("typeId", typeId);
        params.setRequestOption(new RequestOption());

        Logger.info("ExpressionCoreImpl", " requestExpressionList typeId " + typeId);
        RequestManager.instance().submitRequest(url, params, responseListener, errorListener);
    }

    /**
     * 缓存表情包列表并检查本地表情包文件，最后将最新数据通知上提
     */
    private void cacheExpressionList(final ArrayList<ExpressionInfo> infos, final int typeId) {
        // Runs on a TaskExecutor thread because it reads the file system; exceptions are only
        // logged, so a failure means no caching and no onExpressionSuccess.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ShortVideoFileUtils.ensureDirectory(stickerDir);

                    // 检查本地是否存在表情包文件
                    for (int i = 0; i < infos.size(); i++) {
                        ExpressionInfo info = infos.get(i);
                        // Only items of type 1 are checked on disk and others keep their
                        // downloadState; a found item gets 3, the same value set after download or
                        // extraction.
                        if (info.mType == 1) {
                            if (isStickerValid(info.mImgId, info.md5, false)) {
                                info.downloadState = 3;
                            }
                        }
                        infos.set(i, info);
                    }

                    // Stored under String.valueOf, so a response typeId of 5 is read back with
                    // getExpressionList("5").
                    expressionMap.put(String.valueOf(typeId), infos);

                    ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                            IExpressionClient.class, "onExpressionSuccess", infos, typeId);
                } catch (Exception e) {
                    Logger.printErrStackTrace(this, e);
                }
            }
        });
    }

    /**
     * 是否存在指定图片的表情包文件
     * @param imgId 图片id
     * @param md5 表情包文件唯一标识
     * @param isClean 不存在是否清理
     */
    private boolean isStickerValid(String imgId, String md5, boolean isClean) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("ExpressionCoreImpl", "[tidyStickerCacheDir] imgId=" + imgId
                    + ", md5=" + md5);
        }
        // Valid means <stickerDir>/<imgId> exists, holds a child named md5, and that md5 folder is
        // not empty; e.g. imgId "a" and md5 "b" need a non-empty <stickerDir>/a/b.
        String stickerParentDir = stickerDir + File.separator + imgId;
        File stickerParentFile = new File(stickerParentDir);
        if (ShortVideoFileUtils.isDirExists(stickerParentFile)) {
            return ShortVideoFileUtils.hasChildWithName(stickerParentFile, md5)
                    && !ShortVideoFileUtils.isDirEmpty(stickerParentDir + File.separator + md5);
        } else {
            // With isClean the missing imgId folder is passed to ensureDirectory, but the result
            // is still false.
            if (isClean) {
                ShortVideoFileUtils.ensureDirectory(stickerParentDir);
            }
            return false;
        }
    }

    @Override
    public List<ExpressionInfo> getExpressionList(String typeId) {
        return expressionMap.get(typeId);
    }

    @Override
    public void downloadStickerFile(final ExpressionInfo info,
            final ExpressionComponent.DownloadCallback downloadCallback) {
        // filePath is set before the check, so the info carries its target folder whether or not a
        // download follows.
        info.filePath = stickerDir + File.separator + info.mImgId + File.separator + info.md5;

        if (!isStickerValid(info.mImgId, info.md5, true)) {
            String saveFilePath = tempZipPrefix + info.mImgId;
            // The same callback serves all three listener roles; nothing is extracted here, and
            // the zip is left at tempZipPrefix + imgId.
            RequestManager.instance().submitDownloadRequest(info.mUrl, saveFilePath, downloadCallback, downloadCallback,
                    downloadCallback, false);
        } else {
            info.downloadState = 3;
            boolean flag = false;
            ExpressionExtInfo extInfo = new ExpressionExtInfo();
            // Reference comparison: config is parsed and the flag set only when this exact object
            // is the current expression; otherwise listeners get false with an empty extInfo.
            if (currentExpression == info) {//是当前正在使用的动画
                flag = true;
                parseStickerConfig(info.operationType, info.filePath, extInfo);
            }

            Logger.info("ExpressionCoreImpl", "[downloadStickerFile] exist the same expression !");
            ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                    IExpressionClient.class, "decompressFaceStickerFileSuccess", flag, extInfo);
        }
    }

    @Override
    public void decompressAndUseFaceStickerFile(final ExpressionInfo info) {
        Logger.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] ExpressionInfo="+info);

        //解压并且选中
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays false on any exception, which also sets downloadState to 1 before the
                // notification.
                boolean isSuccess = false;
                ExpressionExtInfo extInfo = new ExpressionExtInfo();

                String expressionDir = stickerDir + File.separator + info.mImgId + File.separator
                        + info.md5;//表情包资源目录
                File zipFile = new File(ExpressionCoreImpl.tempZipPrefix + info.mImgId);//对应的下载临时文件
                try {
                    // Throwing sends an invalid imgId or md5 down the same failure path as an
                    // unzip error.
                    if (!isWithinStickerDir(info.mImgId, info.md5)) {
                        throw new IOException("invalid sticker path: " + expressionDir);
                    }
                    // With no zip present the folder is taken as already extracted; deleting the
                    // zip after unzipping stops a later call from unzipping it again.
                    if (zipFile.exists()) {
                        AssetUtils.unzip(zipFile, expressionDir, "");
                        zipFile.delete();
                    }
                    info.downloadState = 3;
                    // A sticker that is no longer the current expression reports false without
                    // parsing, so a finished download for an old choice is not applied.
                    if (currentExpression != info) {
                        Logger.info("ExpressionCoreImpl",
                                "[decompressAndUseFaceStickerFile] sticker decompress success, not used, info=" + info);
                        ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                                IExpressionClient.class, "decompressFaceStickerFileSuccess", false, extInfo);
                        return;
                    }
                    parseStickerConfig(info.operationType, expressionDir, extInfo);
                    isSuccess = true;
                } catch (Exception e) {
                    Logger.printErrStackTrace("ExpressionCoreImpl",e);
                    info.downloadState = 1;
                }
                Logger.info("ExpressionCoreImpl",
                        "[decompressAndUseFaceStickerFile] sticker decompress success, is using, info=" + info);
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                        IExpressionClient.class, "decompressFaceStickerFileSuccess", isSuccess, extInfo);
            }
        });
    }

    /**
     * 表情包资源目录和下载临时文件是否都位于表情包根目录之内
     */
    private static boolean isWithinStickerDir(String imgId, String md5) {
        try {
            // Canonical paths resolve "..": imgId "x" with md5 ".." lands on stickerDir itself and
            // is accepted, while ".." with ".." lands above it and is rejected. The zip must lie
            // strictly below the base.
            String base = new File(stickerDir).getCanonicalPath();
            String dir = new File(stickerDir + File.separator + imgId + File.separator + md5).getCanonicalPath();
            String zip = new File(tempZipPrefix + imgId).getCanonicalPath();
            return (dir.equals(base) || dir.startsWith(base + File.separator))
                    && zip.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * 解析出表情动画使用的资源
     */
    private void parseStickerConfig(String typeStr, String path, ExpressionExtInfo extInfo) {
        File dir = new File(path);
        if (MusicFileUtils.isDirExists(dir)) {
            // Only direct children are scanned, in whatever order listFiles returns, which the
            // platform does not guarantee.
            File[] files = dir.listFiles();
            for (File file : files) {
                if (MusicFileUtils.isFileExists(file)) {
                    // Matching lower-cases the absolute path and uses endsWith, so "BgMusic.MP3"
                    // matches, as does any name ending in "bgmusic.mp3".
                    String filePath = file.getAbsolutePath().toLowerCase();
                    if (filePath.endsWith(".conf")) {
                        // Records the folder holding the .conf file, not the file itself.
                        extInfo.filePath = file.getParent();
                        // For operationType "3" the scan stops at the first .conf file, so audio
                        // paths are set only for files listed before it.
                        if (!StringUtils.isEmpty(typeStr).booleanValue() && typeStr.equals("3")) {
                            return;
                        }
                    }
                    if (filePath.endsWith("bgmusic.mp3")) {
                        extInfo.voicePath = file.getAbsolutePath();
                    }
                    if (filePath.endsWith("effectconfig.txt")) {
                        extInfo.changeVoicePath = file.getAbsolutePath();
                    }
                    if (filePath.endsWith("example.mp3")) {
                        extInfo.changeVoiceExPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Clears selection to index 0 and id "-1", both flags and the current expression; the
        // tabs, the cached lists and sketchRestored are kept.
        setSelectedTypeInfo(0,"-1");
        setSketchEnabled(false);
        setStickerEnabled(false);
        setCurrentExpression(null);
    }

    @Override
    public void setCurrentExpression(ExpressionInfo info) {
        currentExpression = info;
    }

    @Override
    public ExpressionInfo getCurrentExpression() {
        return currentExpression;
    }

    @Override
    public void setSelectedTypeInfo(int index, String typeId) {
        selectedTypeIndex = index;
        selectedTypeId = typeId;
    }

    @Override
    public int getSelectedTypeIndex() {
        return selectedTypeIndex;
    }

    @Override
    public String getSelectedTypeId() {
        return selectedTypeId;
    }

    @Override
    public boolean isSketchEnabled() {
        return sketchEnabled;
    }

    @Override
    public void setSketchEnabled(boolean enabled) {
        sketchEnabled = enabled;
    }

    @Override
    public void setStickerEnabled(boolean stickerEnabled) {
        this.stickerEnabled = stickerEnabled;
    }

    @Override
    public boolean isStickerEnabled() {
        return stickerEnabled;
    }

    /**
     * 判断素描表情的本地文件是否存在
     * @return true：存在；false：不存在
     */
    @Override
    public boolean isSketchExpression(ExpressionInfo info) {
        Logger.info("ExpressionCoreImpl", "[checkSketchExpression]");
        boolean isExist = false;
        // A null info or empty ids give false without touching disk; isClean is false, so no
        // folder is created.
        if (info != null
                && !StringUtils.isEmpty(info.mImgId).booleanValue()
                && !StringUtils.isEmpty(info.md5).booleanValue()) {
            isExist = isStickerValid(info.mImgId, info.md5, false);
        }
        return isExist;
    }

    /**
     * 恢复素描表情
     */
    @Override
    public void restoreSketchExpression(final ExpressionInfo info) {
        Logger.info("ExpressionCoreImpl", "[restoreSketchExpression]");
        //素描表情对应的目录存在，就不需要解压缩了，只需要重新加载配置文件
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                ExpressionExtInfo extInfo = new ExpressionExtInfo();
                // Nothing is extracted or checked: the folder is parsed as it is, and any non-null
                // info counts as success even if no files were found.
                if (info != null) {
                    String path = stickerDir + File.separator + info.mImgId + File.separator
                            + info.md5;//表情包资源目录
                    parseStickerConfig(info.operationType, path, extInfo);
                    isSuccess = true;
                }
                ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(
                        IExpressionClient.class, "decompressFaceStickerFileSuccess", isSuccess,
                        extInfo);
            }
        });
    }

    @Override
    public void setSketchRestored(boolean sketchRestored) {
        this.sketchRestored = sketchRestored;
    }

    @Override
    public boolean isSketchRestored() {
        return sketchRestored;
    }
}
