/*
 * Persists the play-style list as a JSON array string in the private SharedPreferences file
 * "play_style_config" under key_data, and rebuilds a PlayStyleConfigInfo from it. Each style is
 * stored as an object with key_type, key_permission and key_order, and getConfigFromLocal reads
 * back those same keys, so renaming a key constant makes earlier saved data read as defaults.
 */
package com.yy.mobile.qupaishenqu.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.basketball.bean.PlayStyleConfigInfo;
import com.yy.mobile.util.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStyleConfigUtil {

    /**
     * 负责播放样式配置的存取
     *
     */
    private static final String TAG = "PlayStyleConfigUtil";

    private static final String PLAY_STYLE_CONFIG_SP = "play_style_config";

    private static final String KEY_DATA = "key_data";

    private static final String TYPE_KEY = "key_type";

    private static final String PERMISSION_KEY = "key_permission";

    private static final String ORDER_KEY = "key_order";


    public static void saveConfigToLocal(PlayStyleConfigInfo info) {
        JSONArray jsonArray = new JSONArray();
        List<PlayStyleConfigInfo.StyleInfo> styleInfoList = info.getStyleInfos();
        // A null list still stores "[]", replacing any earlier saved config.
        if (styleInfoList != null) {
            for (PlayStyleConfigInfo.StyleInfo styleInfo : styleInfoList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(TYPE_KEY, styleInfo.type);
                    jsonObject.put(PERMISSION_KEY, styleInfo.permission);
                    jsonObject.put(ORDER_KEY, styleInfo.order);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.info(TAG, "[saveConfigToLocal] [JSONException] msg = %s", e.getMessage());
                }
            }
        }

        // commit writes synchronously, so the data is stored before the method returns.
        AppConfig.getInstance().getAppContext().getSharedPreferences(PLAY_STYLE_CONFIG_SP, Context.MODE_PRIVATE).edit()
                .putString(KEY_DATA, jsonArray.toString()).commit();
        Logger.info(TAG, "[saveConfigToLocal] save data = %s", jsonArray.toString());
    }

    public static PlayStyleConfigInfo getConfigFromLocal() {
        SharedPreferences sp =
                AppConfig.getInstance().getAppContext().getSharedPreferences(PLAY_STYLE_CONFIG_SP, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_DATA, "");
        Logger.info(TAG, "[getPlayStyleConfigFromLocal] data = %s", data);
        PlayStyleConfigInfo info = new PlayStyleConfigInfo();
        // Nothing saved yet yields an info with no parsed styles.
        if (!data.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Missing fields fall back to type 0, order 0 and permission false; for
                        // example {"key_type":2} becomes type 2, order 0, no permission.
                        int type = jsonObject.optInt(TYPE_KEY, 0);
                        PlayStyleConfigInfo.StyleInfo styleInfo = new PlayStyleConfigInfo.StyleInfo(type);
                        styleInfo.order = jsonObject.optInt(ORDER_KEY, 0);
                        styleInfo.permission = jsonObject.optBoolean(PERMISSION_KEY, false);
                        info.getStyleInfos().add(styleInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.info(TAG, "[getPlayStyleConfigFromLocal] [JSONException] msg = %s", e.getMessage());
            }
        }
        return info;
    }
}
