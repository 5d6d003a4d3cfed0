package com.yy.mobile.qupaishenqu.core.smallvideo;

import com.garvato.core.ICoreClient;

/**
 * Receiver of the playing video's description (onVideoMetaDescription(String)), delivered by name to
 * methods marked @CoreEvent(coreClientClass = ISmallVideoInfoViewClient.class).
 */
public interface ISmallVideoInfoViewClient extends ICoreClient {
}
