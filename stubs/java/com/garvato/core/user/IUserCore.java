// Stand-in for the host app's user core: user records; request* answer through IUserClient.
package com.garvato.core.user;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface IUserCore extends IBaseCore {
    UserInfo getCurrentUserInfo();

    UserInfo getUserInfo();

    UserInfo getLoginUserInfo();

    UserInfo getUserInfo(long uid);

    UserInfo getCachedUserInfo(long uid);

    UserInfo getCacheUserInfoByUid(long uid);

    /** Fires IUserClient.onRequestDetailUserInfo(uid, info, fromCache, error). */
    void requestDetailUserInfo(long uid, boolean useCache);

    void requestUserInfo(long uid, boolean useCache);

    /** Fires IUserClient.onRequestBasicUserInfo(uids, infos, success, error, from). */
    void requestBasicUserInfo(List<Long> uids, boolean useCache);
}
