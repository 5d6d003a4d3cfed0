// Stand-in for the host app's profile events.
package com.garvato.core.profile;

import com.garvato.core.ICoreClient;

public interface IProfileClient extends ICoreClient {
    void onRequestProfile(EntUserInfo info);

    void onQueryFansNum(int result, long uid, int count);

    void onBroadcastFanNum(long uid, long fanNum);
}
