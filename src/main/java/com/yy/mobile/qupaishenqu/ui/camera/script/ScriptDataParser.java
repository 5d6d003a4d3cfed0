/*
 * Turns a server JSON reply about a matched script into a ScriptInfo and delivers it through an
 * optional ScriptInfoListener and an ICameraClient notification. Both parse methods do all their
 * work inside a TaskExecutor task and return nothing themselves. A result is built only when
 * data.code is 1 and result.script is present. Any other code, or any exception, produces an error
 * notification instead. The materials variant also reads a per-user materials map, turns each
 * user's materials into scenes with fillScenesFromMaterials, and appends those users after the
 * first one. One shared parser instance is handed out by getInstance.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfoListener;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.IHandlerCore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 剧本数据解析
 */

public class ScriptDataParser {
    private static final String TAG = "VideoJoyScriptDataParser";

    /**
     * Holds the shared parser; it stays null until the first getInstance call.
     */
    protected static ScriptDataParser instance;

    private ScriptDataParser() {
    }

    /**
     * Creates the parser on the first call and returns the same object on every later call.
     */
    public static ScriptDataParser getInstance() {
        if (instance == null) {
            instance = new ScriptDataParser();
        }
        return instance;
    }

    /**
     * 检查剧本以及分镜信息
     */
    public void parseMatchScript(final String json, final ScriptInfoListener listener) {

        // Parsing, the statistics report and both callbacks all run inside this Runnable, so
        // results reach callers only through the listener and notifications.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    // The reply must be an object with a "data" object. If "data" is absent,
                    // getAsJsonObject gives null, the next line throws, and the catch sends the
                    // error notification.
                    JsonObject data = parser.parse(json).getAsJsonObject().getAsJsonObject("data");

                    int code = data.get("code").getAsInt();
                    JsonObject dataResult = data.getAsJsonObject("result");
                    Logger.info(TAG,
                            "checkVideoScriptPermission code = " + code);
                    // Only code 1 builds a result. If code is 1 but result.script is missing,
                    // neither the listener nor any client is notified.
                    if (1 == code) {
                        JsonObject dataScript = dataResult.getAsJsonObject("script");

                        if (dataScript != null) {
                            ScriptInfo scriptInfo = JsonUtils.parseObject(dataScript, ScriptInfo.class);
                            // The timestamp joins the script id and the current time, so id 42
                            // becomes "42-" followed by the time value.
                            String timestamp = scriptInfo.getId() + "-" + ShenquUtils.getCurrentTimestamp();
                            Logger.info(TAG, "parseMatchScriptAndScenes timestamp = "
                                    + timestamp);
                            scriptInfo.setTimestamp(timestamp);
                            if (scriptInfo != null) {
                                // Reports a statistics event for the logged-in uid, with the
                                // script id as a string under key1.
                                Property property = new Property();
                                property.putString("key1", String.valueOf(scriptInfo.getId()));
                                IHiidoStatisticCore statisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                                statisticCore.reportEvent(LoginUtil.getUid(), "53020", "0001", property);
                            }
                            // userInfos starts with exactly one entry holding the "scenes" array.
                            // The "allScenes" array goes on scriptInfo itself, not on a user.
                            List<ScriptUserInfo> arrayListUserInfo = new ArrayList<>();
                            ScriptUserInfo userInfo = new ScriptUserInfo();
                            userInfo.scenesInfos = JsonUtils.parseList(dataResult.getAsJsonArray("scenes"), ScenesInfo.class);
                            scriptInfo.allScenesInfos = JsonUtils.parseList(dataResult.getAsJsonArray("allScenes"), ScenesInfo.class);
                            arrayListUserInfo.add(userInfo);
                            scriptInfo.userInfos = arrayListUserInfo;

                            // The listener is optional. The client notification below is sent
                            // whether or not a listener was given, and always after it.
                            if (listener != null) {
                                listener.onScriptInfo(scriptInfo);
                            }

                            IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                            // Clients are reached by the method name string, with scriptInfo as
                            // the single argument, so renaming the client method breaks delivery.
                            handlerCore.notifyClients(ICameraClient.class,
                                    "parseMatchScriptAndScenes", scriptInfo);
                        }
                    } else {
                        // This error name differs from the one parseUserAndMatchMaterials sends,
                        // so clients must handle each name separately.
                        IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                        handlerCore.notifyClients(ICameraClient.class,
                                "getMatchPerformanceScriptAndScenesError");
                    }
                } catch (Throwable e) {
                    // This also catches exceptions thrown by listener.onScriptInfo, so a listener
                    // that fails after receiving data still triggers the error notification.
                    Logger.error(TAG, "checkVideoScriptPermission excepton = "
                                    + e.getMessage());
                    IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                    handlerCore.notifyClients(ICameraClient.class,
                            "getMatchPerformanceScriptAndScenesError");
                }
            }
        });
    }

    /**
     * 检查剧本以及分镜信息及素材信息
     */
    public void parseUserAndMatchMaterials(final String json, final ScriptInfoListener listener) {
        // Same flow as parseMatchScript, plus the userMaterials map. Failures here send the
        // parseMatchScriptAndScenesError notification instead.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject data = parser.parse(json).getAsJsonObject().getAsJsonObject("data");

                    int code = data.get("code").getAsInt();
                    JsonObject dataResult = data.getAsJsonObject("result");
                    Logger.info(TAG, "checkVideoScriptPermission code = " + code);
                    if (1 == code) {
                        JsonObject dataScript = dataResult.getAsJsonObject("script");
                        if (dataScript != null) {
                            ScriptInfo scriptInfo = JsonUtils.parseObject(dataScript, ScriptInfo.class);
                            String timestamp = scriptInfo.getId() + "-" + ShenquUtils.getCurrentTimestamp();
                            Logger.info(TAG, "parseUserAndMatchMaterials timestamp = " + timestamp);
                            scriptInfo.setTimestamp(timestamp);
                            if (scriptInfo != null) {
                                Property property = new Property();
                                property.putString("key1", String.valueOf(scriptInfo.getId()));
                                IHiidoStatisticCore statisticCore =
                                        ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                                statisticCore.reportEvent(LoginUtil.getUid(), "53020", "0001", property);
                            }

                            // The userMaterials element is turned back into JSON text so Gson can
                            // bind it to a typed map. If the field is absent, get returns null,
                            // toString throws, and the catch sends the error notification.
                            String userMaterialsStr = dataResult.get("userMaterials").toString();
                            // This list is assigned to scriptInfo.userInfos before the material
                            // users are added, so the additions below appear in scriptInfo through
                            // the same list reference.
                            List<ScriptUserInfo> arrayListUserInfo = new ArrayList<>();
                            ScriptUserInfo userInfo = new ScriptUserInfo();
                            userInfo.scenesInfos = JsonUtils.parseList(dataResult.getAsJsonArray("scenes"), ScenesInfo.class);
                            scriptInfo.allScenesInfos = JsonUtils.parseList(dataResult.getAsJsonArray("allScenes"), ScenesInfo.class);
                            arrayListUserInfo.add(userInfo);
                            scriptInfo.userInfos = arrayListUserInfo;
                            // The anonymous TypeToken subclass keeps the generic Map<String,
                            // ScriptUserMaterials> type for Gson, which a plain class literal
                            // would lose.
                            TypeToken<Map<String, ScriptUserMaterials>> typeToken = new TypeToken<Map<String, ScriptUserMaterials>>() {
                            };
                            Type type = typeToken.getType();
                            Gson parserMaterials = new Gson();
                            Map<String, ScriptUserMaterials> scriptUserMaterialsMap = parserMaterials.fromJson(userMaterialsStr, type);
                            // An empty or blank map only logs an error; scriptInfo is still
                            // delivered with just the first user.
                            if (BlankUtil.isBlank(scriptUserMaterialsMap) || scriptUserMaterialsMap.size() <= 0) {
                                Logger.error(TAG, "parseUserAndMatchMaterials scriptUserMaterialsMap is null or size is 0");

                            } else {

                                // Map keys are ignored. Users are appended in the map's iteration
                                // order, after the element built from "scenes".
                                for (Map.Entry<String, ScriptUserMaterials> entry : scriptUserMaterialsMap.entrySet()) {
                                    ScriptUserMaterials scriptUserMaterials = entry.getValue();
                                    if (scriptUserMaterials != null) {
                                        // Replaces the user's scenes with ones built from its
                                        // materials. A null user or materials list throws here and
                                        // ends in the error notification.
                                        fillScenesFromMaterials(scriptUserMaterials.user, scriptUserMaterials.materials);
                                        arrayListUserInfo.add(scriptUserMaterials.user);
                                    }
                                }
                            }

                            if (listener != null) {
                                listener.onScriptInfo(scriptInfo);
                            }

                            IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                            handlerCore.notifyClients(ICameraClient.class,
                                    "parseMatchScriptAndScenes", scriptInfo);
                        }
                    } else {
                        IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                        handlerCore.notifyClients(ICameraClient.class,
                                "parseMatchScriptAndScenesError");
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, "checkVideoScriptPermission excepton = "
                                    + e.getMessage());
                    IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                    handlerCore.notifyClients(ICameraClient.class, "parseMatchScriptAndScenesError");
                }
            }
        });
    }

    /**
     * 素材和分镜信息合并
     */
    public void fillScenesFromMaterials(ScriptUserInfo scriptUserInfo, List<ScriptMaterialsInfo> scriptMaterialsInfoList) {
        // Builds a new list rather than merging, so any scenes the user already had are discarded.
        // An empty materials list leaves the user with no scenes.
        List<ScenesInfo> list = new ArrayList<ScenesInfo>();
        for (ScriptMaterialsInfo scriptMaterialsInfo : scriptMaterialsInfoList) {
            ScenesInfo scenesInfo = new ScenesInfo();
            // The material id goes to materialsId, and the material's sceneId becomes the scene
            // id, so each scene keeps a link to both.
            scenesInfo.materialsId = scriptMaterialsInfo.id;
            scenesInfo.id = scriptMaterialsInfo.sceneId;
            // Every scene built from a material gets resource 2, whatever the material holds.
            scenesInfo.resource = 2;
            scenesInfo.orderNum = scriptMaterialsInfo.orderNum;
            scenesInfo.lines = scriptMaterialsInfo.lines;
            scenesInfo.duringSeconds = scriptMaterialsInfo.duringSeconds;
            scenesInfo.character = scriptMaterialsInfo.character;
            scenesInfo.videoUrl = scriptMaterialsInfo.videoUrl;
            scenesInfo.coverUrl = scriptMaterialsInfo.coverUrl;
            scenesInfo.fileMd5 = scriptMaterialsInfo.fileMd5;
            list.add(scenesInfo);
        }
        scriptUserInfo.scenesInfos = list;
    }
}
