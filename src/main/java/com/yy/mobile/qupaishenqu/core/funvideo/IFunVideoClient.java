package com.yy.mobile.qupaishenqu.core.funvideo;

import com.garvato.core.ICoreClient;

/**
 * Receiver of FunVideoCore's answers (onQueryFunVideosSuccess(List<FunVideoData>),
 * onQueryFunVideosFailed(String)), delivered by name to methods marked
 * @CoreEvent(coreClientClass = IFunVideoClient.class).
 */
public interface IFunVideoClient extends ICoreClient {
}
