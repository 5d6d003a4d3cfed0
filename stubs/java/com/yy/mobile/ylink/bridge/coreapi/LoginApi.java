// Stand-in for the host app's login bridge: the host's login screen signs in the local user at once.
package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;
import android.util.Log;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthCore;

public class LoginApi {

    public void goToLogin(Context context) {
        Log.i("HostLogin", "login screen asked for from " + context);
        ICoreManagerBase.getCore(IAuthCore.class).login();
    }
}
