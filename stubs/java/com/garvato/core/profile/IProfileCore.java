// Stand-in for the host app's profile core: profiles and fans counts, answered through IProfileClient.
package com.garvato.core.profile;

import com.garvato.core.IBaseCore;

public interface IProfileCore extends IBaseCore {
    /** Fires IProfileClient.onRequestProfile(EntUserInfo). */
    void requestProfile(long uid);

    /** Fires IProfileClient.onQueryFansNum(result, uid, count). */
    void queryFansNum(long uid);

    void queryFansCount(long uid);

    /** Opens the host's profile page of the user. */
    void showUserProfile(long uid);
}
