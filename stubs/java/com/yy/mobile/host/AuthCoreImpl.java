// Stand-in for the host app's sign-in: starts logged in or out per the setting "host.login", signs in
// the local user (uid "host.uid", nick "host.nick") when asked, and fires the auth events.
package com.yy.mobile.host;

import android.util.Log;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;

public class AuthCoreImpl extends AbstractBaseCore implements IAuthCore {
    private static final String TAG = "HostAuth";
    private long uid;

    public AuthCoreImpl() {
        if (Boolean.parseBoolean(System.getProperty("host.login", "false"))) {
            uid = localUid();
        }
    }

    private static long localUid() {
        return Long.getLong("host.uid", 10001L);
    }

    @Override
    public boolean isLogined() {
        return uid != 0;
    }

    @Override
    public long getUserId() {
        return uid;
    }

    @Override
    public String getNickName() {
        return uid == 0 ? "" : System.getProperty("host.nick", "user" + uid);
    }

    @Override
    public long getAnonymousUid() {
        return 0;
    }

    @Override
    public long getDefaultUid() {
        return uid;
    }

    @Override
    public void login() {
        uid = localUid();
        Log.i(TAG, "login: signed in local user " + uid);
        notifyClients(IAuthClient.class, "onLoginSucceed", uid);
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout: user " + uid);
        uid = 0;
        notifyClients(IAuthClient.class, "onLogout");
    }
}
