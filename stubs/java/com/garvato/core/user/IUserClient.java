// Stand-in for the host app's user events.
package com.garvato.core.user;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

public interface IUserClient extends ICoreClient {
    void onRequestDetailUserInfo(long uid, UserInfo info, boolean fromCache, CoreError error);

    void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> infos, boolean success, CoreError error, String from);
}
