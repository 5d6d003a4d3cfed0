// Stand-in for the host share library's BasePlatformActionListener: told how a share ended.
package com.yy.mobile.share;

import java.util.HashMap;

public interface BasePlatformActionListener {
    void onComplete(BasePlatform platform, int action, HashMap<String, Object> result);

    void onError(BasePlatform platform, int action, Throwable error);

    void onCancel(BasePlatform platform, int action);
}
