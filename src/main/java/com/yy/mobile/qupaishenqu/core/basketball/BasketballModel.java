/*
 * Declares the operations of the basketball game core: readiness and directory queries, resource
 * loading, play-style choice, starting and resetting a game, shared score info, and videos stored
 * and fetched by string key.
 */
package com.yy.mobile.qupaishenqu.core.basketball;

import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameCommonInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.garvato.core.IBaseCore;
import com.garvato.core.camera.VideoInfo;

import java.util.List;

public interface BasketballModel extends IBaseCore {

    boolean isGameReady();

    String getGameDirectory();

    /**
     * The outcome comes back through the callback's progress, error and success methods, not as a
     * return value.
     */
    void loadGameRes(LoadCallback<BasketballGameResInfo> callback);

    BasketballGameResInfo getGameResInfo();

    void cacheVideos(String gameType, List<VideoInfo> videoInfoList);

    void selectPlayStyle(int type);

    void startGame();

    BasketballGameCommonInfo getCommonInfo();

    void prepareShare(String gameType);

    void saveVideo(VideoInfo clearVideo, String waterVideoPath);

    void removeVideo(String key);

    VideoInfo getVideo(String key);

    void resetGame();
}
