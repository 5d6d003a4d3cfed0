// Stand-in for the host app's base-screen bridge: the login dialog ("登录" signs in the local user).
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthCore;

public class BaseFragmentApi {

    public void showLoginDialogWithText(Activity activity, String text) {
        Log.i("HostLogin", "login dialog: " + text);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ICoreManagerBase.getCore(IAuthCore.class).login();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
