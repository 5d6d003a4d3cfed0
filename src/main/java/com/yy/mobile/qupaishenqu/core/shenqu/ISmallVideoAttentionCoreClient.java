package com.yy.mobile.qupaishenqu.core.shenqu;

import com.garvato.core.ICoreClient;

/**
 * Receiver of the attention-feed core's answers (onQueryShenquAttentionSuccess, onQueryShenquAttentionError): delivered by name to methods marked @CoreEvent(coreClientClass = ISmallVideoAttentionCoreClient.class).
 */
public interface ISmallVideoAttentionCoreClient extends ICoreClient {
}
