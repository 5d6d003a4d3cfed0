/*
 * Parses the remote play-style config into a PlayStyleConfigInfo. getConfigData hands back the
 * single PlayStyleConfigData. Its parse reads one JSON string and adds one StyleInfo for each of
 * the script, ball and guess sections that is present. These go into a shared info object that
 * keeps them sorted by order.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.Config;

import java.util.Map;

import org.json.JSONObject;

public class PlayStyleConfig extends BaseConfig {

    private String logTag = "PlayStyleConfig";
    private PlayStyleConfigData playStyleData;
    private final String configKey = "playstyle_conf";
    private final String wolfConfigKey = "wolf_playstyle_conf";


    public PlayStyleConfig() {
        playStyleData = new PlayStyleConfigData();
    }

    @Override
    public Config.Data getConfigData() {
        return getPlayStyleData();
    }

    @Override
    public BssCode.MaxEnum getBssMax() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigType() {
        return "base";
    }

    public PlayStyleConfigData getPlayStyleData() {
        return playStyleData;
    }

    public class PlayStyleConfigData implements Config.Data {

        /**
         * Made once and changed on every successful parse, so callers can keep the reference.
         */
        public PlayStyleConfigInfo playStyleConfigInfo = new PlayStyleConfigInfo();

        @Override
        public void parse(Map<String, String> simpleConfig, Map<String, String> complexConfig) {
            // Uses wolfConfigKey when isHostState35 is true and configKey otherwise.
            String config = HostStateChecker.isHostState35() ? wolfConfigKey : configKey;
            try {
                String gameInfo = simpleConfig.get(config);
                // A missing or empty value returns before clearing, so the previous entries
                // remain. A malformed string also keeps them, because the JSONObject constructor
                // throws before clearInfo runs.
                if (gameInfo == null || gameInfo.equals("")) {
                    return;
                }
                JSONObject gameObj = new JSONObject(gameInfo);
                //清除之前数据
                playStyleConfigInfo.clearInfo();

                // Sections are handled as script, ball, guess, but addStyleInfo re-sorts by order,
                // so the final order comes from the JSON values. If a present section is not an
                // object, getJSONObject throws after the list was cleared, and the remaining
                // sections are skipped.
                if (gameObj.has("script")) {
                    JSONObject scriptConfig = gameObj.getJSONObject("script");
                    PlayStyleConfigInfo.StyleInfo scriptInfo = new PlayStyleConfigInfo.StyleInfo(PlayStyleConfigInfo.TYPE_SCRIPT);
                    // optBoolean and optInt fall back to false and 0, so a section without
                    // permission is listed but disabled.
                    scriptInfo.permission = scriptConfig.optBoolean("permission");
                    scriptInfo.order = scriptConfig.optInt("order");
                    playStyleConfigInfo.addStyleInfo(scriptInfo);
                }

                if (gameObj.has("ball")) {
                    JSONObject ballConfig = gameObj.getJSONObject("ball");
                    PlayStyleConfigInfo.StyleInfo ballInfo = new PlayStyleConfigInfo.StyleInfo(PlayStyleConfigInfo.TYPE_BALL);
                    ballInfo.permission = ballConfig.optBoolean("permission");
                    ballInfo.order = ballConfig.optInt("order");
                    playStyleConfigInfo.addStyleInfo(ballInfo);
                }

                if (gameObj.has("guess")) {
                    JSONObject guessConfig = gameObj.getJSONObject("guess");
                    PlayStyleConfigInfo.StyleInfo guessInfo = new PlayStyleConfigInfo.StyleInfo(PlayStyleConfigInfo.TYPE_GUESS);
                    guessInfo.permission = guessConfig.optBoolean("permission");
                    guessInfo.order = guessConfig.optInt("order");
                    playStyleConfigInfo.addStyleInfo(guessInfo);
                }

                Logger.info(logTag, "[parse] json:" + gameInfo + ",info:" + playStyleConfigInfo);
            } catch (Exception throwable) {
                // Errors are logged and swallowed.
                Logger.error(logTag, "[parse] throwable " + throwable);
            }
        }
    }
}
