package com.yy.mobile.qupaishenqu.core.smallvideo.favorite;

import com.garvato.core.ICoreClient;

/**
 * Receiver of FavoriteVideoCore's answers (onAddMyFavorTinyVideo, onQueryMyFavorTinyVideo, onDelMyFavorTinyVideo): delivered by name to methods marked @CoreEvent(coreClientClass = IFavorTinyVideoClient.class).
 */
public interface IFavorTinyVideoClient extends ICoreClient {
}
