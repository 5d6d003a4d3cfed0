package com.yy.mobile.qupaishenqu.core.samecity;

import com.garvato.core.ICoreClient;

/**
 * Receiver of SameCityVideoCore's answers (onQuerySameCityVideosRsp...): delivered by name to methods marked @CoreEvent(coreClientClass = ISameCityVideoClient.class).
 */
public interface ISameCityVideoClient extends ICoreClient {
}
