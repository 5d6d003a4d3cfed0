// Stand-in for the host app's IAuthVCore.
package com.garvato.core.authv;

import com.garvato.core.IBaseCore;

import java.util.Map;

/** Verified-user badges: each query answers IAuthVClient.onGetAuthVList(code, {uid: level}, extend). */
public interface IAuthVCore extends IBaseCore {
    void queryAuthV(long uid, Map<String, String> extend);

    void queryAuthVList(long uid, Map<String, String> extend);

    void requestAuthVList(long uid, Map<String, String> extend);
}
