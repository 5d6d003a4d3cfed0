// Stand-in for the host app's auth core: who is signed in; login signs in the local user.
package com.garvato.core.auth;

import com.garvato.core.IBaseCore;

public interface IAuthCore extends IBaseCore {
    boolean isLogined();

    long getUserId();

    String getNickName();

    long getAnonymousUid();

    long getDefaultUid();

    /** Signs in the local user (uid from the setting "host.uid") and fires IAuthClient.onLoginSucceed. */
    void login();

    /** Signs out and fires IAuthClient.onLogout. */
    void logout();
}
