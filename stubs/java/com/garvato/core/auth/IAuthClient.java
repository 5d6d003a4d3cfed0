// Stand-in for the host app's auth events (handlers are matched by name through @CoreEvent).
package com.garvato.core.auth;

import com.garvato.core.ICoreClient;

public interface IAuthClient extends ICoreClient {
    void onLoginSucceed(long uid);

    void onLogout();

    void onKickOff(byte[] reason, int code);
}
