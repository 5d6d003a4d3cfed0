/*
 * Parses music store JSON responses and delivers the results to IMusicStoreClient listeners
 * through IHandlerCore.postToClients. Each parse method logs the raw response, then hands a
 * Runnable to AsyncTaskManager. That Runnable expects a top-level object with code, message and
 * data, where code 0 means success. On success the parsed list is posted to clients, and the two
 * music-list parsers first store it through IMusicStoreCore.updateMusicList. A non-zero code posts
 * an error carrying the server message, and any throwable during parsing, including one from a
 * missing field, is caught and posted as the matching error with its message.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.core.camera.music.MusicStoreNavListener;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.utils.IHandlerCore;

import java.util.List;

public class MusicStoreDataParser {
    /**
     * Created by the first getInstance call and returned on every later call.
     */
    private static MusicStoreDataParser instance;

    private MusicStoreDataParser() {
    }

    public static MusicStoreDataParser getInstance() {
        if (instance == null) {
            instance = new MusicStoreDataParser();
        }
        return instance;
    }

    /**
     * Turns a navigation response into the tab list: the server types parsed from data.typeList,
     * with the local tab placed first. The listener is called only on success.
     */
    public void parseMusicStoreNavInfo(final String response, final MusicStoreNavListener listener) {
        Logger.info("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreNavInfoData onResponse response = " + response);
        // The work is handed to AsyncTaskManager, so results arrive through the client post and
        // the listener, not as a return value.
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject info = jsonParser.parse(response).getAsJsonObject();
                    int code = info.get("code").getAsInt();
                    // The message is read before code is checked, so a response without it fails
                    // into the catch block even when code is 0.
                    String msg = info.get("message").getAsString();
                    if (code == 0) {
                        JsonObject data = info.getAsJsonObject("data");
                        JsonArray typeList = data.getAsJsonArray("typeList");
                        // When typeList is reported empty, the error is posted with an empty
                        // message.
                        if (!StringUtils.isEmptyArray(typeList)) {
                            List<MusicStoreNavInfo> list = JsonUtils.parseList(typeList, MusicStoreNavInfo.class);
                            // Pseudo tab for local music placed at the front
                            MusicStoreNavInfo localNav = new MusicStoreNavInfo();
                            // The id -100 marks the local tab; for example, three server types
                            // give a list of four with this entry at index 0. The insert needs the
                            // list from parseList to be modifiable.
                            localNav.id = -100;
                            localNav.name = "本地";
                            list.add(0, localNav);
                            ICoreManagerBase.getCore(IHandlerCore.class)
                                    .postToClients(IMusicStoreClient.class,
                                            "onRequestMusicStoreNavInfo", new Object[]{list});
                            // The listener is invoked directly from the runnable after the client
                            // post, not through IHandlerCore.
                            listener.onNavInfoReceived(list);
                        } else {
                            Logger.error("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreNavInfoData jsonParser typeList is null");
                            ICoreManagerBase.getCore(IHandlerCore.class)
                                    .postToClients(IMusicStoreClient.class,
                                            "onRequestMusicStoreNavInfoError", new Object[]{""});
                        }
                    } else {
                        ICoreManagerBase.getCore(IHandlerCore.class)
                                .postToClients(IMusicStoreClient.class,
                                        "onRequestMusicStoreNavInfoError", new Object[]{msg});
                    }
                } catch (Throwable t) {
                    // Catching Throwable covers errors as well as exceptions; the posted message
                    // may be null when the throwable carries none.
                    Logger.error("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreNavInfoData jsonParser error: " + t);
                    ICoreManagerBase.getCore(IHandlerCore.class)
                            .postToClients(IMusicStoreClient.class,
                                    "onRequestMusicStoreNavInfoError", new Object[]{t.getMessage()});
                }
            }
        }, 0);
    }

    /**
     * Parses one page of a music type's list from data.dataList together with its paging fields.
     * It posts them as list, typeId, totalPage, total, page, so the client's
     * onRequestMusicStoreInfoData must take its arguments in that order, which differs from the
     * order they are read.
     */
    public void parseMusicStoreInfo(final String response) {
        Logger.info("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreInfoData response = " + response);
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject info = jsonParser.parse(response).getAsJsonObject();
                    int code = info.get("code").getAsInt();
                    String msg = info.get("message").getAsString();
                    if (code == 0) {
                        JsonObject data = info.getAsJsonObject("data");
                        int typeId = data.get("mtypeId").getAsInt();
                        int total = data.get("total").getAsInt();
                        int page = data.get("page").getAsInt();
                        int totalPage = data.get("totalPage").getAsInt();
                        JsonArray jsonArray = data.getAsJsonArray("dataList");
                        List<MusicStoreInfoData> list = JsonUtils.parseList(jsonArray, MusicStoreInfoData.class);
                        // The core is given the list before the post to clients is made.
                        ICoreManagerBase.getCore(IMusicStoreCore.class).updateMusicList(list);
                        ICoreManagerBase.getCore(IHandlerCore.class)
                                .postToClients(IMusicStoreClient.class,
                                        "onRequestMusicStoreInfoData", new Object[]{list, typeId, totalPage, total, page});

                    } else {
                        ICoreManagerBase.getCore(IHandlerCore.class)
                                .postToClients(IMusicStoreClient.class,
                                        "onRequestMusicStoreInfoDataError", new Object[]{msg});
                    }
                } catch (Throwable t) {
                    Logger.error("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreInfoData error: " + t);
                    ICoreManagerBase.getCore(IHandlerCore.class)
                            .postToClients(IMusicStoreClient.class,
                                    "onRequestMusicStoreInfoDataError", new Object[]{t.getMessage()});
                }
            }
        }, 0);
    }

    /**
     * Works like parseMusicStoreInfo but for search results, which carry no mtypeId; clients
     * receive list, totalPage, total, page in that order.
     */
    public void parseMusicStoreSearchInfo(final String response) {
        Logger.info("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreSearchInfoData response = " + response);
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject info = jsonParser.parse(response).getAsJsonObject();
                    int code = info.get("code").getAsInt();
                    String msg = info.get("message").getAsString();
                    if (code == 0) {
                        JsonObject data = info.getAsJsonObject("data");
                        int total = data.get("total").getAsInt();
                        int page = data.get("page").getAsInt();
                        int totalPage = data.get("totalPage").getAsInt();
                        JsonArray jsonArray = data.getAsJsonArray("dataList");
                        List<MusicStoreInfoData> list = JsonUtils.parseList(jsonArray, MusicStoreInfoData.class);
                        ICoreManagerBase.getCore(IMusicStoreCore.class).updateMusicList(list);
                        ICoreManagerBase.getCore(IHandlerCore.class)
                                .postToClients(IMusicStoreClient.class,
                                        "onRequestMusicStoreSearchInfo", new Object[]{list, totalPage, total, page});
                    } else {
                        ICoreManagerBase.getCore(IHandlerCore.class)
                                .postToClients(IMusicStoreClient.class,
                                        "onRequestMusicStoreSearchInfoError", new Object[]{msg});
                    }
                } catch (Throwable t) {
                    Logger.error("MusicStoreDataParser", "kelvin-musicstore parseMusicStoreSearchInfoData error: " + t);
                    ICoreManagerBase.getCore(IHandlerCore.class)
                            .postToClients(IMusicStoreClient.class,
                                    "onRequestMusicStoreSearchInfoError", new Object[]{t.getMessage()});
                }
            }
        }, 0);
    }
}
