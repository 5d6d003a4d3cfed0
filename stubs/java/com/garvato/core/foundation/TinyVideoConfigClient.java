// Stand-in for the host app's TinyVideoConfigClient: told when the short-video config changes.
package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;
import com.garvato.core.config.Config;

public interface TinyVideoConfigClient extends ICoreClient {
    void onQuerySameCityVideoTabConfigRsp(boolean shouldShowSameCityTab);

    void onTinyVideoConfigUpdate(Config config);
}
