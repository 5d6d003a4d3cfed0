// Stand-in for the host app's user-info core: a user's works/likes counts, answered through IUserInfoClient.
package com.garvato.core.user;

import com.garvato.core.IBaseCore;

public interface IUserInfoCore extends IBaseCore {
    /** Fires IUserInfoClient.onQupaiInfoRsp(code, uid, msg, {"count": works}). */
    void requestQupaiInfo(long uid);

    /** Fires IUserInfoClient.onShenquInfoRsp(code, uid, msg, {"count": likes}). */
    void requestShenquInfo(long uid);
}
