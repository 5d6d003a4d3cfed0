/*
 * Connects the short video recording screens to the server through two channels. Protocol requests
 * go out through sendEntRequest, and their replies or errors come back through onReceive and
 * onError. HTTP requests go through RequestManager, and their callbacks notify camera or shenqu
 * clients. The script and material HTTP calls share the requestParams JSON object and the
 * coordinate value from setStyleName. Guess-word state is kept across calls in answeredWordIds,
 * wordList and currentWord. Video downloads are tracked in downloadingVideos: finished entries are
 * written to a local file by saveDownloadedVideos and read back by stopRecord, and tab, play type
 * and A/B group state are also kept here.
 */
package com.yy.mobile.qupaishenqu.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.LocalFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultCacheController;
import com.yy.mobile.http.DownloadRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.HostStore;
import com.yy.mobile.qupaishenqu.core.basketball.bean.PlayStyleConfigInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.PlayStyleConfig;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfoListener;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.util.PlayStyleConfigUtil;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.script.ScriptDataParser;
import com.yy.mobile.qupaishenqu.ui.home.SubTabId;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.json.JsonHelper;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.StringUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.config.Config;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.utils.CommonParamUtil;
import com.garvato.core.utils.IHandlerCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallVideoCoreImpl extends AbstractBaseCore implements ShortVideoRecordCore {
    public static String TAG = "SmallVideoCoreImpl";

    /**
     * Last script received. It is written by setScriptInfo and by the parser callbacks in
     * setMaterialId and reloadScript, and read by setTemplateId and reloadScript to send its id.
     */
    private ScriptInfo scriptInfo;

    //当前播放的下标
    private int playIndex;
    /**
     * Stays null until setPlayType is called; getPlayType returns it as is.
     */
    private VideoConstants.VideoPlayType playType;

    /**
     * Filled by the config listener when an update arrives, or lazily from the local copy in
     * getPlayStyleConfig.
     */
    private PlayStyleConfigInfo playStyleConfigInfo;
    // 下载的视频信息
    private LinkedHashSet<VideoDownloadInfo> downloadingVideos = new LinkedHashSet<>();

    /**
     * Shared by setTemplateId, setMaterialId and reloadScript, and never cleared. A key put by one
     * call, such as resId, is sent again in the data of the later calls.
     */
    private JSONObject requestParams = new JSONObject();
    // 已经回答的词的id列表
    private Set<Uint32> answeredWordIds = new HashSet<>();
    // 缓存的词列表
    private List<String> wordList = new ArrayList<String>();
    // 当前场景
    private String coordinate = "";
    // 当前要点的素材(词语)
    private String currentWord = "";
    private String placeholder = "";

    /**
     * The single file location used both to save finished downloads and to read them back in
     * stopRecord.
     */
    private FileDataParam localVideoPathsCache = new LocalFileDataParam(VideoConstants.localVideoPathsDir, "LocalVideoPaths");

    public SmallVideoCoreImpl() {
        ICoreManagerBase.addClient(this);
        ShenquProtocols.registerProtocols();
        setVideoDuration(LoginUtil.getRecordDuration());
        initPlayStyleConfigListener();
    }

    /**
     * The listener is set on the object from obtainConfig; a request is then made only when
     * getConfig returns an existing config. Each update caches the info in memory and saves it
     * locally, so later sessions can read it before any update arrives.
     */
    private void initPlayStyleConfigListener() {
        PlayStyleConfig playStyleConfig =
                ICoreManagerBase.getCore(IConfigCore.class).obtainConfig(PlayStyleConfig.class);
        playStyleConfig.setConfigListener(new ConfigListener() {
            @Override
            public void onUpdate(Config config) {
                if (config != null) {
                    playStyleConfigInfo = ((PlayStyleConfig) config).getPlayStyleData().playStyleConfigInfo;
                    PlayStyleConfigUtil.saveConfigToLocal(playStyleConfigInfo);
                    Logger.info(TAG, "[getPlayStyleConfig] [onUpdate] info:" + playStyleConfigInfo);
                } else {
                    Logger.info(TAG, "[getPlayStyleConfig] [onUpdate]: config is null");
                }
            }
        });
        PlayStyleConfig config =
                ICoreManagerBase.getCore(IConfigCore.class).getConfig(PlayStyleConfig.class);
        if (config != null) {
            Logger.info(TAG, "[getPlayStyleConfig] requestConfig,config=" + config);
            ICoreManagerBase.getCore(IConfigCore.class).requestConfig(config);
        }
    }

    @Override
    public PlayStyleConfigInfo getPlayStyleConfig() {
        // Until the config listener has received an update, the stored local copy is loaded and
        // cached in the field. Later calls return that cached value until an update replaces it.
        if (playStyleConfigInfo == null) {
            Logger.info(TAG, "[getPlayStyleConfigInfo] getPlayStyleConfigFromLocal");
            playStyleConfigInfo = PlayStyleConfigUtil.getConfigFromLocal();
        }
        return playStyleConfigInfo;
    }

    /***************************************指控服务协议处理************************************************/
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol protocol) {
        // Dispatches server replies by service id and then by command id. Guess-word answer and
        // query replies are converted and passed to IShenquClient together with their result code.
        // Word list replies update local state only and notify no one. Video list replies are
        // forwarded as they are.
        if (protocol.getServiceId().equals(ShenquProtocols.ServiceCodes.serviceId)) {
            if (protocol.getCommandId().equals(ShenquProtocols.ShowAnswerResp.responseType)) {
                ShenquProtocols.ShowAnswerResp rsp = (ShenquProtocols.ShowAnswerResp) protocol;
                Logger.info(TAG, "ShowAnswerResp rsp " + rsp.toString());
                GuessWordAnswerInfo answerInfo = new GuessWordAnswerInfo();
                answerInfo.fillFrom(rsp);
                notifyClients(IShenquClient.class, "onShowAnswerResp", rsp.result.intValue(), answerInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocols.QueryResIdInfoResp.responseType)) {
                ShenquProtocols.QueryResIdInfoResp rsp = (ShenquProtocols.QueryResIdInfoResp) protocol;
                Logger.info(TAG, "QueryResIDInfoResp rsp " + rsp.toString());
                GuessWordInfo guessWordInfo = new GuessWordInfo();
                guessWordInfo.fillFrom(rsp);
                notifyClients(IShenquClient.class, "onGuessWordInfo", rsp.result.intValue(), guessWordInfo);
            }
        } else if (protocol.getServiceId().equals(ShenquProtocols.ServiceCodes.extendServiceId)) {
            if (protocol.getCommandId().equals(ShenquProtocols.ExtendInfoResp.responseType)) {
                ShenquProtocols.ExtendInfoResp rsp = (ShenquProtocols.ExtendInfoResp) protocol;
                // An empty map leaves both the answered ids and the word list unchanged.
                if (!StringUtils.isMapEmpty(rsp.typeToInfo)) {
                    answeredWordIds = rsp.typeToInfo.keySet();// 保存已经回答的词的id列表
                    // At 20 or more cached words the list starts over, so the merge below cannot
                    // grow it without limit.
                    if (this.wordList != null && this.wordList.size() >= 20) {
                        this.wordList.clear();
                    }
                    this.wordList.addAll(new ArrayList<String>(rsp.typeToInfo.values()));
                    // Passing the words through a TreeSet removes duplicates and sorts them. For
                    // example, ["b","a"] plus new ["a","c"] becomes ["a","b","c"]. Positions can
                    // shift, which changes where getTemplateId finds currentWord.
                    this.wordList = new ArrayList<String>(new TreeSet<String>(wordList));
                }
            }
        } else if (protocol.getServiceId().equals(ShenquProtocols.ServiceCodes.tinyVideoServiceId)) {
            if (protocol.getCommandId().equals(ShenquProtocols.TinyVideoDataProxyRsp.responseType)) {
                ShenquProtocols.TinyVideoDataProxyRsp rsp = (ShenquProtocols.TinyVideoDataProxyRsp) protocol;
                notifyClients(IShenquClient.class, "onReqVideoListSuccess", rsp);
            }
        }
    }

    /**
     * Failures of the two guess-word requests are only logged. Word list failures reach
     * ICameraClient and video list failures reach IShenquClient, so only those two can drive the
     * interface.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(IEntProtocol protocol, EntError error) {
        if (protocol.getServiceId().equals(ShenquProtocols.ServiceCodes.serviceId)) {
            if (protocol.getCommandId().equals(ShenquProtocols.ShowAnswerReq.responseType)) {
                ShenquProtocols.ShowAnswerReq rsp = (ShenquProtocols.ShowAnswerReq) protocol;
                Logger.info(TAG, "onError ShowAnswerReq " + rsp.toString());
            } else if (protocol.getCommandId().equals(ShenquProtocols.QueryResIdInfoReq.responseType)) {
                ShenquProtocols.QueryResIdInfoReq rsp = (ShenquProtocols.QueryResIdInfoReq) protocol;
                Logger.info(TAG, "onError QueryResIDInfoReq " + rsp.toString());
            }
        } else if (protocol.getServiceId().equals(ShenquProtocols.ServiceCodes.extendServiceId)) {
            if (protocol.getCommandId().equals(ShenquProtocols.ExtendInfoReq.responseType)) {
                notifyClients(ICameraClient.class, "onPGetWordsListReqError", error);
            }
        } else if (protocol.getServiceId().equals(ShenquProtocols.ServiceCodes.tinyVideoServiceId)) {
            if (protocol.getCommandId().equals(ShenquProtocols.TinyVideoDataProxyReq.responseType)) {
                notifyClients(IShenquClient.class, "onReqVideoListFailed", error);
            }
        }
    }

    /***************************************场景请求************************************************/
    /*
     * 上报脚本开始播放
     */
    @Override
    public void setTemplateId(final String templateId) {
        // Reports that a script started playing. The request sends scriptId when a script is
        // known, character when templateId is non-empty, and always coordinate, plus any keys
        // earlier calls left in requestParams. The reply is only logged.
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                handleScriptResponse(response);
            }

            public void handleScriptResponse(String response) {
                Logger.info(TAG, "scriptStartPlay onResponse = %s", response);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "scriptStartPlay error = " + error);

            }
        };

        String url = ServerUrls.startPlayUrl;
        RequestParam params = CommonParamUtil.getCommonParams();
        final HostState hostState = HostStore.INSTANCE.getState();
        params.put("appId", hostState.getAppId());
        params.put("sign", LoginHelper.LoginSessionHolder.getSession().getWebToken());
        try {
            if (scriptInfo != null) {
                requestParams.put("scriptId", scriptInfo.getId());
            }

            if (!StringUtils.isEmpty(templateId)) {
                requestParams.put("character", templateId);
            }

            requestParams.put("coordinate", coordinate);
        } catch (JSONException e) {
            Logger.error(this, "getMatchPerformanceScriptAndScenes JSONException e: " + e.getMessage());
        }

        params.put("data", requestParams.toString());
        params.setCacheController(new DefaultCacheController());
        RequestManager.instance().submitStringRequest(url, params, responseListener, errorListener);
    }

    /**
     * A null argument is ignored, so the previously stored script stays in place.
     */
    @Override
    public void setScriptInfo(ScriptInfo scriptInfo){
        Logger.info(TAG, "setVideoScriptInfo scriptInfo = " + scriptInfo);
        if (scriptInfo != null) {
            this.scriptInfo = scriptInfo;
        }
    }

    @Override
    public ScriptInfo getScriptInfo() {
        return scriptInfo;
    }

    /*
     * 获取用户和赛事的素材
     */
    @Override
    public void setMaterialId(final long materialId) {
        // Requests the materials for resource materialId. The reply is handed to ScriptDataParser,
        // whose callback replaces scriptInfo with the parsed script. Network errors notify
        // ICameraClient with parseMatchScriptAndScenesError.
        final ScriptInfoListener scriptInfoListener = new ScriptInfoListener() {
            @Override
            public void onScriptInfo(ScriptInfo scriptInfo) {
                SmallVideoCoreImpl.this.scriptInfo = scriptInfo;
            }
        };

        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                handleUserMaterialsResponse(response);
            }

            public void handleUserMaterialsResponse(String response) {
                Logger.info(TAG, "getUserAndMatchMaterials onResponse = %s", response);
                ScriptDataParser.getInstance().parseUserAndMatchMaterials(response, scriptInfoListener);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "getUserAndMatchMaterials error = " + error);
                ICoreManagerBase.notifyAllClients(ICameraClient.class, "parseMatchScriptAndScenesError");
            }
        };


        String url = ServerUrls.userMatchMaterialsUrl;
        RequestParam params = CommonParamUtil.getCommonParams();
        final HostState hostState = HostStore.INSTANCE.getState();
        params.put("appId", hostState.getAppId());
        params.put("sign", LoginHelper.LoginSessionHolder.getSession().getWebToken());
        try {
            // resId stays in the shared requestParams afterwards, so setTemplateId and
            // reloadScript send it too.
            requestParams.put("resId", materialId);
            requestParams.put("coordinate", coordinate);
        } catch (JSONException e) {
            Logger.error(this, "getUserAndMatchMaterials JSONException e: " + e.getMessage());
        }

        params.put("data", requestParams.toString());
        params.setCacheController(new DefaultCacheController());
        Logger.info(TAG, "getUserAndMatchMaterials url = " + url);
        RequestManager.instance().submitStringRequest(url, params, responseListener, errorListener);
    }

    /*
    * 获取匹配的表演脚本和场景
    */
    @Override
    public void reloadScript() {
        // Asks the server for a matching script and scenes. When a script is already held, its id
        // goes as lastScriptId. The parsed result replaces scriptInfo through the listener, and
        // network errors notify ICameraClient.
        final ScriptInfoListener scriptListener = new ScriptInfoListener() {
            @Override
            public void onScriptInfo(ScriptInfo scriptInfo) {
                SmallVideoCoreImpl.this.scriptInfo = scriptInfo;
            }
        };

        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                handleMatchScriptResponse(response);
            }

            public void handleMatchScriptResponse(String response) {
                Logger.info(TAG, "getMatchPerformanceScriptAndScenes onResponse = %s", response);
                ScriptDataParser.getInstance().parseMatchScript(response, scriptListener);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "getMatchPerformanceScriptAndScenes error = " + error);
                ICoreManagerBase.notifyAllClients(ICameraClient.class, "getMatchPerformanceScriptAndScenesError");
            }
        };

        String url = ServerUrls.matchScriptScenesUrl;
        RequestParam params = CommonParamUtil.getCommonParams();
        final HostState hostState = HostStore.INSTANCE.getState();
        params.put("appId", hostState.getAppId());
        params.put("sign", LoginHelper.LoginSessionHolder.getSession().getWebToken());

        try {
            if (scriptInfo != null) {
                requestParams.put("lastScriptId", scriptInfo.getId());
            }
            requestParams.put("coordinate", coordinate);
        } catch (JSONException e) {
            Logger.error(this, "getMatchPerformanceScriptAndScenes JSONException e: " + e.getMessage());
        }

        params.put("data", requestParams.toString());
        params.setCacheController(new DefaultCacheController());
        Logger.info(TAG, "getMatchPerformanceScriptAndScenes url = " + url);
        RequestManager.instance().submitStringRequest(url, params, responseListener, errorListener);
    }
    /**
     * 检查视频脚本权限
     */
    @Override
    public void startRecord() {
        // Checks whether the user may record. The reply is parsed on a TaskExecutor task rather
        // than on the callback thread. Only when data.code is 1 is the isPass flag posted to
        // ICameraClient on the main thread. Any other code, or a reply missing the expected
        // fields, produces no client notification, only a log line.
        if (!Logger.isDebugDisabled()) {
            Logger.debug(TAG, "[checkVideoScriptPermission],ts=" + System.currentTimeMillis());
        }
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                handlePermissionResponse(response);
            }

            public void handlePermissionResponse(final String response) {
                Logger.info(TAG, "checkVideoScriptPermission onResponse = %s", response);
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(TAG, "[checkVideoScriptPermission] response success ts=" + System.currentTimeMillis());
                }
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JsonObject jsonRoot = new JsonParser().parse(response).getAsJsonObject();
                            JsonObject data = jsonRoot.getAsJsonObject("data");
                            int code = data.get("code").getAsInt();
                            JsonObject resultInfo = data.getAsJsonObject("result");
                            Logger.info(TAG, "checkVideoScriptPermission code = " + code + " resultInfo = " + resultInfo.toString());
                            if (1 == code) {
                                boolean isPass = resultInfo.get("isPass").getAsBoolean();
                                ICoreManagerBase.getCore(IHandlerCore.class)
                                        .notifyClientsOnMainThread(ICameraClient.class, "checkVideoScriptPermission", isPass);
                            }
                        } catch (Throwable throwable) {
                            Logger.error(TAG, "checkVideoScriptPermission excepton = " + throwable.getMessage());
                        }
                    }
                });
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "checkVideoScriptPermission  error = " + error);
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(TAG, "[checkVideoScriptPermission] response error ts=" + System.currentTimeMillis());
                }
            }
        };

        String url = ServerUrls.checkPermissionUrl;
        RequestParam params = CommonParamUtil.getCommonParams();
        final HostState hostState = HostStore.INSTANCE.getState();
        // Unlike the other HTTP calls here, which use getAppId, this one sends getHostAppId.
        params.put("appId", hostState.getHostAppId());
        params.put("sign", LoginHelper.LoginSessionHolder.getSession().getWebToken());

        // This local object hides the shared field, so the data sent is always an empty JSON
        // object and the field is left untouched.
        JSONObject requestParams = new JSONObject();
        params.put("data", requestParams.toString());
        params.setCacheController(new DefaultCacheController());

        RequestManager.instance().submitStringRequest(url, params, responseListener, errorListener);
    }

    /*
     * 提交猜词答案
     */
    @Override
    public void updateMaterial(String answer, long materialId){

        // Sends a guess-word answer for resource materialId. The device IMEI is always included;
        // the location fields are added only when a cached location exists. The reply arrives in
        // onReceive as ShowAnswerResp.
        ShenquProtocols.ShowAnswerReq req = new ShenquProtocols.ShowAnswerReq();
        req.resId = Uint64.toUInt(materialId);
        req.answer = answer;
        String imei = DeviceUtils.getImei(getContext());
        req.extendInfo.put("imei", imei);
        LocationCache locationInfo = ICoreManagerBase.getCore(ILocationCore.class).getLocationCache();
        if (locationInfo != null) {
            req.extendInfo.put("province", locationInfo.province);
            req.extendInfo.put("town", locationInfo.city);
            req.extendInfo.put("region", locationInfo.district);
            // The name of the most recently cached point of interest is preferred; the plain
            // street is used only when that name is null.
            String street = locationInfo.latelyLocationCachePoisName == null ? locationInfo.street : locationInfo.latelyLocationCachePoisName;
            req.extendInfo.put("street", street);
            req.extendInfo.put("latitude", String.valueOf(locationInfo.latitude));
            req.extendInfo.put("longitude", String.valueOf(locationInfo.longitude));
        }
        Logger.info(TAG, "reqGuessWordAnswer   req " + req.toString());
        sendEntRequest(req);
    }
    /**
     * 查询猜词素材信息
     */
    @Override
    public void setRecordDuration(long materialId) {
        // Queries the guess-word details of resource materialId. The reply comes back through
        // onReceive and reaches clients as onGuessWordInfo.
        ShenquProtocols.QueryResIdInfoReq req = new ShenquProtocols.QueryResIdInfoReq();
        req.residId = Uint64.toUInt(materialId);
        Logger.info(TAG, "reqGuessWordInfo   req " + req.toString());
        sendEntRequest(req);
    }

    /*
     * 获取上传次数
     */
    @Override
    public void clearSelection() {
        // Fetches the upload count. The session web token replaces the {1} placeholder in the URL,
        // and no data parameter is sent. The reply is parsed on the callback thread.
        if (!Logger.isDebugDisabled()) {
            Logger.debug(TAG, "[getUploadCount],ts=" + System.currentTimeMillis());
        }

        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                handleUploadCountResponse(response);
            }

            public void handleUploadCountResponse(String response) {
                Logger.info(TAG, "zhangge-record getUploadCount onResponse = %s", response);
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(TAG, "[getUploadCount], scuuess ts=" + System.currentTimeMillis());
                }
                try {
                    JsonObject jsonRoot = new JsonParser().parse(response).getAsJsonObject();
                    // All three fields are read before result is checked, so a reply missing count
                    // or totalcount ends in the catch below even when result is not 100.
                    int result = jsonRoot.get("result").getAsInt();
                    int count = jsonRoot.get("count").getAsInt();
                    int totalcount = jsonRoot.get("totalcount").getAsInt();
                    // Only a result of 100 counts as success. For example, result 100, count 3,
                    // totalcount 10 notifies onGetUploadCount(3, 10); any other result notifies
                    // onGetUploadCountError.
                    if (100 == result) {
                        ICoreManagerBase.notifyAllClients(ICameraClient.class, "onGetUploadCount", count, totalcount);
                    } else {
                        ICoreManagerBase.notifyAllClients(ICameraClient.class, "onGetUploadCountError");
                    }
                } catch (Throwable t) {
                    ICoreManagerBase.notifyAllClients(ICameraClient.class, "onGetUploadCountError");
                }

            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "zhangge-record getUploadCount  error = " + error);
                ICoreManagerBase.notifyAllClients(ICameraClient.class, "onGetUploadCountError");
                if (!Logger.isDebugDisabled()) {
                    Logger.debug(TAG, "[getUploadCount], error ts=" + System.currentTimeMillis());
                }
            }
        };

        String url = ServerUrls.uploadCountUrl.replace("{1}",
                LoginHelper.LoginSessionHolder.getSession().getWebToken());

        RequestParam params = CommonParamUtil.getCommonParams();
        params.setCacheController(new DefaultCacheController());
        RequestManager.instance().submitStringRequest(url, params, responseListener, errorListener);
    }

    /**
     * 获取猜词挑战赛词语列表
     */
    @Override
    public void setVideoDuration(long duration) {
        // Requests the word list. The duration value is sent as the request type, along with the
        // ids already answered, and the reply is merged in onReceive.
        ShenquProtocols.ExtendInfoReq req = new ShenquProtocols.ExtendInfoReq();
        req.type = Uint32.toUInt(duration);
        req.ids = answeredWordIds;// 设置已经回答的词的id列表
        sendEntRequest(req);
    }

    /**
     * Moves to the next word in the list. For example, with 8 words and currentWord at index 1,
     * the next index is 2. With currentWord at index 2, the next index 3 equals 8 - 5, so the list
     * is cut to its last five words, a new word list is requested, and the first of those five
     * becomes current. A word missing from the list gives index 0. An empty list returns
     * currentWord unchanged, and a list of fewer than five words just cycles, since the cut index
     * is then negative.
     */
    @Override
    public String getTemplateId() {
        if (!StringUtils.isListEmpty(wordList)) {
            int index = (wordList.indexOf(currentWord) + 1) % (wordList.size());
            if (index == wordList.size() - 5) {
                wordList = wordList.subList(wordList.size() - 5, wordList.size());
                setVideoDuration(LoginUtil.getRecordDuration());
                currentWord = wordList.get(0);
            } else {
                currentWord = wordList.get(index);
            }
        }
        return currentWord;

    }

    /****************************************短视频下载****************************************************/
    /**
     * 下载短视频素材
     */
    @Override
    public void setCameraMode(final VideoDownloadInfo videoInfo) {
        // Starts downloading one video into videoInfo.dir and tracks it in downloadingVideos. The
        // caller's object is changed in place: its path, state and progress are set, and the same
        // object is passed to every onDownloadResponse notification.
        if (videoInfo == null) {
            Logger.error(TAG, "startDownloadVideo error videoInfo= " + videoInfo);
            return;
        }
        // 视频名为空时，用下载地址中的文件名
        String name = videoInfo.name;
        // The name falls back to the last URL segment only when the given name is empty and the
        // URL has a slash. For example, ".../a/clip.mp4" gives "clip.mp4". The else branch logs
        // whenever this fallback is not taken, including when a name was given.
        if (StringUtils.isEmpty(name) && videoInfo.resurl.length() > 0 && videoInfo.resurl.lastIndexOf("/") != -1) {
            name = videoInfo.resurl.substring(videoInfo.resurl.lastIndexOf("/") + 1, videoInfo.resurl.length());
        } else {
            Logger.error(TAG, "startDownloadVideo error resurl=%s", videoInfo.resurl);
        }

        try {
            // A null name makes trim throw inside this try, so the call ends here without tracking
            // or starting the download.
            videoInfo.downloadPath = ShenquClientUtils.createFile(videoInfo.dir, name.trim());
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "startDownloadVideo Can't create data dir", e);
            return;
        }
        // The entry is added before the request is submitted, so findCameraMode can find it while
        // the download runs.
        downloadingVideos.add(videoInfo);
        DownloadRequest request = new DownloadRequest(
                videoInfo.resurl, videoInfo.downloadPath, // 地址和本地保存路径
                null, null, null, false);

        request.setSuccessListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                handleDownloadSuccess(response);
            }

            public void handleDownloadSuccess(String response) {
                Logger.info(TAG, "startDownloadVideo download success!");
                // FINISH must be set before saveDownloadedVideos runs, because only finished
                // entries are written to the file.
                videoInfo.state = IMusicStoreClient.DownLoadState.FINISH;
                saveDownloadedVideos();
                notifyClients(ICameraClient.class, "onDownloadResponse", videoInfo);
                // Any leftover .tmp file next to the download path is deleted once the download
                // succeeds.
                if (BitmapUtils.isFileExists(videoInfo.downloadPath + ".tmp")) {
                    BitmapUtils.deleteFile(videoInfo.downloadPath + ".tmp");
                }
            }

        });

        request.setErrorListener(new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info(TAG, "startDownloadVideo onErrorResponse = " + error);
                videoInfo.state = IMusicStoreClient.DownLoadState.ERROR;
                // A failed entry is dropped from tracking. Clients still receive it once, with its
                // state set to ERROR.
                downloadingVideos.remove(videoInfo);

                notifyClients(ICameraClient.class, "onDownloadResponse", videoInfo);
            }
        });

        request.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progress) {
                videoInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
                long size = progress.getProgress();
                long total = progress.getTotal();
                // Checking total first avoids dividing by zero. For example, 512 of 2048 bytes
                // gives 512 * 100 / 2048 = 25 percent.
                if (size > 0 && total > 0) {
                    Logger.info(TAG, "startDownloadVideo videoInfo.downlaodProgress = %d, videoInfo.resurl = %s", size, videoInfo.resurl);
                    videoInfo.downlaodProgress = (int) (size * 100 / total); // 文件大小可能为
                    // 0，必须先判断
                    notifyClients(ICameraClient.class, "onDownloadResponse", videoInfo);
                }
            }
        });
        // The request is tagged with its URL; setSourcePath cancels downloads by that same URL.
        request.setTag(videoInfo.resurl);
        Logger.info(TAG, "startDownloadVideo videoInfo: " + videoInfo);
        RequestManager.instance().submitDownloadRequest(request);
    }

    /* 根据url 查询 已下载的表演。并不代表该表演已经下载完成，由VideoDownloadInfo的state 状态决定
     * */
    @Override
    public VideoDownloadInfo findCameraMode(String resUrl) {
        // Returns the first tracked entry whose resurl equals resUrl, in insertion order, or null.
        // A match may still be downloading; check its state. A null resUrl throws.
        for (VideoDownloadInfo video : downloadingVideos) {
            if (resUrl.equals(video.resurl)) {
                return video;
            }
        }
        return null;
    }

    /**
     * 取消下载短视频素材
     */
    @Override
    public void setSourcePath(String url) {
        // Cancels the download for url, then stops tracking the first entry with that URL.
        RequestManager.instance().getDownloadRequester().cancel(url);

        for (VideoDownloadInfo video : downloadingVideos) {
            if (url.equals(video.resurl)) {
                // Returning right after the removal keeps the loop from stepping on after the set
                // was changed, which would throw ConcurrentModificationException.
                downloadingVideos.remove(video);
                return;
            }
        }
    }

    /**
     * Writes the finished entries as a JSON list to the local cache file. If none are finished,
     * nothing is written. Write failures are only logged.
     */
    public void saveDownloadedVideos() {
        ArrayList<VideoDownloadInfo> arrList = null;
        if (!StringUtils.isCollectionEmpty(downloadingVideos)) {
            arrList = new ArrayList<VideoDownloadInfo>();
            for (VideoDownloadInfo video : downloadingVideos) {
                if (IMusicStoreClient.DownLoadState.FINISH == video.state) {
                    arrList.add(video);
                }
            }
        }
        if (StringUtils.isListEmpty(arrList)) {
            return;
        }

        try {
            FileRequest request = new FilePutRequest(getContext(), localVideoPathsCache, JsonHelper.toJson(arrList).getBytes());
            request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    handleSaveResult(response);
                }

                public void handleSaveResult(FilePutResult onSuccess) {
                    Logger.info(TAG, "saveDownloadVideo File data put %s", onSuccess);
                }
            });
            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(FileRequestException exception) {
                    Logger.error(TAG, "saveDownloadVideo File data put error." + exception);
                }
            });
            FileRequestManager.instance().submit(request);

        } catch (Throwable t) {
            Logger.error(TAG, "saveDownloadVideo exception=" + t);
        }
    }

    /**
     * Reads the saved list back and adds only entries whose downloaded file still exists on disk.
     * It pairs with saveDownloadedVideos. Entries restored this way become visible to
     * findCameraMode only after the file read completes.
     */
    @Override
    public void stopRecord() {
        try {
            FileRequest request = new FileGetRequest(getContext(), localVideoPathsCache);
            request.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    handleDownloadedInfo(response);
                }

                public void handleDownloadedInfo(byte[] onSuccess) {
                    if (!Logger.isDebugDisabled()) {
                        Logger.debug(TAG, "getDownloadedVideoInfo get %s", new String(onSuccess));
                    }
                    try {
                        List<VideoDownloadInfo> list = JsonHelper.parseJsonList(new String(onSuccess), VideoDownloadInfo.class);
                        for (VideoDownloadInfo videoInfo : list) {
                            if (BitmapUtils.isFileExists(videoInfo.downloadPath)) {
                                downloadingVideos.add(videoInfo);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "getDownloadedVideoInfo JsonParser.parseJsonList Exception e=" + e);
                    }
                }
            });

            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(FileRequestException exception) {
                    Logger.error(TAG, "getDownloadedVideoInfo error." + exception);
                }
            });

            FileRequestManager.instance().submit(request);
        } catch (Exception e) {
            Logger.error(TAG, "getDownloadedVideoInfo Exception e=" + e);
        }
    }

    @Override
    public void setCurrentTab(int tabIndex) {
        // Only stores the index; getCurrentTab returns it, and it is 0 until set.
        this.playIndex = tabIndex;
    }

    @Override
    public int getCurrentTab() {
        return playIndex;
    }

    @Override
    public void setPlayType(VideoConstants.VideoPlayType playType) {
        // A null play type is stored as NORMAL, so only calls made before any setPlayType can see
        // null from getPlayType.
        if (playType == null) {
            this.playType = VideoConstants.VideoPlayType.NORMAL;
        } else {
            this.playType = playType;
        }
    }

    @Override
    public VideoConstants.VideoPlayType getPlayType() {
        return playType;
    }

    /**
     * Picks the home tab from the A/B group. Group 1 chooses the VIDEO_FUN tab, group 2 chooses
     * the VIDEOSQUARE tab, and any other group keeps originIndex. If the chosen tab is not in
     * subTabIds, the index falls back to originIndex. The group is reported to statistics on every
     * call.
     */
    @Override
    public int findTabIndex(List<SubTabId> subTabIds, int originIndex) {
        int currentIndex = originIndex;

        String tag = TAG + "_ab_test";

        Logger.info(tag, "getABTestIndex, defaultIndex: %d", originIndex);

        int abTestValue = getABTestValue();
        if (abTestValue == 1) {
            currentIndex = subTabIds.indexOf(SubTabId.VIDEO_FUN);
            Logger.info(tag, "useABTestA, topic tab, index: %d", currentIndex);
        } else if (abTestValue == 2) {
            currentIndex = subTabIds.indexOf(SubTabId.VIDEOSQUARE);
            Logger.info(tag, "useABTestB, square tab, index: %d", currentIndex);
        } else {
            // 不参与AB测试
            Logger.info(tag, "useABTestDefault");
        }
        Logger.info(tag, "getDefaultIndex, abTEstValue: %d, tabIndex: %d", abTestValue, currentIndex);
        if (currentIndex == -1) {
            currentIndex = originIndex; // 该数据不应该为空，有备无患
        }
        FunVideoStatistic.reportAbTest(abTestValue);
        return currentIndex;
    }

    /**
     * 生成1到10之间的随机数
     */
    private int getABTestRandom() {
        // nextInt(10) yields 0 to 9, so adding 1 gives 1 to 10.
        int num = new Random().nextInt(10) + 1;
        Logger.info(TAG, "getABTestRandom, num: " + num);
        return num;
    }

    /**
     * The group is drawn once and then stored in preferences, so later calls return the saved
     * value. A draw of 1 or 2 gives group 1, 3 or 4 gives group 2, and 5 to 10 gives 0. That is
     * 20% A, 20% B and 60% outside the test.
     */
    private int getABTestValue() {
        // -1：用户还没参与过测试，1：A组测试用户，2：B组测试用户，0：不参与测试
        int ret = PreferenceManager.instance().getInt("PREF_KEY_TAB_AB_TEST_VALUE", -1);
        if (ret == -1) {

            int random = getABTestRandom();
            boolean isTest = random >= 3 && random <= 4;
            boolean isATest = random >= 1 && random <= 2;
            if (isATest) {
                ret = 1;
            } else {
                ret = isTest ? 2 : 0;
            }
            PreferenceManager.instance().putInt("PREF_KEY_TAB_AB_TEST_VALUE", ret);
        }
        return ret;
    }

    /**
     * The stored value is sent as coordinate by the next script, material and start-play requests.
     */
    @Override
    public void setStyleName(String styleName) {
        this.coordinate = styleName;
    }
}
