package com.yy.mobile.qupaishenqu.core.camera.videoeffectboard;

import com.garvato.core.ICoreClient;

/**
 * Client key of the effect board core's notifications.
 */
public interface IVideoEffectBoardClient extends ICoreClient {
}
