/*
 * Supplies the basketball game resource config. getConfigData returns the one GameConfigData made
 * in the constructor. Its parse reads a JSON string from the simple config map into a
 * BasketballGameResInfo, using a key that depends on HostStateChecker.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.Config;

import java.util.Map;

import org.json.JSONObject;

public class BasketballGameConfig extends BaseConfig {

    private String logTag = "BasketballGameConfig";
    /**
     * This field is assigned only in the constructor, so any holder of this object or its
     * gameResInfo sees later parses.
     */
    private GameConfigData gameConfigData;

    public BasketballGameConfig() {
        gameConfigData = new GameConfigData();
    }

    @Override
    public Config.Data getConfigData() {
        return getGameConfigData();
    }

    @Override
    public BssCode.MaxEnum getBssMax() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigType() {
        return "base";
    }

    public GameConfigData getGameConfigData() {
        return gameConfigData;
    }

    /**
     * 打篮球配置变化回调
     */
    public class GameConfigData implements Config.Data  {

        /**
         * parse overwrites this object's fields in place instead of building a new one.
         */
        public BasketballGameResInfo gameResInfo;//游戏配置信息


        public GameConfigData() {
            gameResInfo = new BasketballGameResInfo();
        }

        @Override
        public void parse(Map<String, String> simpleConfig, Map<String, String> complexConfig) {
            try {
                String gameInfo = null;
                // When isHostState35 is true the value comes from wolf_business_happy_basketball;
                // otherwise it comes from business_happy_basketball.
                if (HostStateChecker.isHostState35()) {
                    gameInfo = simpleConfig.get("wolf_business_happy_basketball");
                } else {
                    gameInfo = simpleConfig.get("business_happy_basketball");
                }
                // A missing key yields null, which the JSONObject constructor rejects with an
                // exception. Each getString and getInt throws if its field is absent, and fields
                // read before that point keep their new values. For example, with no verifyFile,
                // fileMd5, fileUrl and verifyFileMd5 update while gameSwitch and the counts keep
                // their old values.
                JSONObject gameObj = new JSONObject(gameInfo);
                gameResInfo.fileMd5 = gameObj.getString("md5");
                gameResInfo.fileUrl = gameObj.getString("url");
                gameResInfo.verifyFileMd5 = gameObj.getString("verifyFileMd5");
                gameResInfo.verifyFile = gameObj.getString("verifyFile");
                gameResInfo.gameSwitch = gameObj.getInt("gameSwitch");
                gameResInfo.initialPlayableCount = gameObj.getInt("initialPlayableCount");
                gameResInfo.shareIncrementCount = gameObj.getInt("shareIncrementCount");
                gameResInfo.maxPlayableCount = gameObj.getInt("maxPlayableCount");

                Logger.info(logTag, "[parse] json:" + gameInfo+",info:"+gameResInfo);

            } catch (Exception throwable) {
                // Failures are only logged and not rethrown.
                Logger.error(logTag, "[parse] throwable " + throwable);
            }
        }
    }
}
