// Stand-in for the host app's user-info events.
package com.garvato.core.user;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IUserInfoClient extends ICoreClient {
    void onQupaiInfoRsp(int code, long uid, String msg, Map<String, String> data);

    void onShenquInfoRsp(int code, long uid, String msg, Map<String, String> data);
}
