// Stand-in for the host app's LoginUtil: the signed-in user as the auth core knows it.
package com.yy.mobile.bizmodel.login;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthCore;

public class LoginUtil {

    private static IAuthCore auth() {
        return ICoreManagerBase.getCore(IAuthCore.class);
    }

    public static boolean isLogined() {
        IAuthCore auth = auth();
        return auth != null && auth.isLogined();
    }

    public static boolean isLogin() {
        return isLogined();
    }

    public static boolean isLoggedIn() {
        return isLogined();
    }

    /** Uid of the signed-in user, 0 when logged out. */
    public static long getUid() {
        IAuthCore auth = auth();
        return auth == null ? 0 : auth.getUserId();
    }

    public static long getLoginUid() {
        return getUid();
    }

    public static long getUserId() {
        return getUid();
    }

    public static long getCurrentUserId() {
        return getUid();
    }

    public static String getNickName() {
        IAuthCore auth = auth();
        return auth == null ? "" : auth.getNickName();
    }

    public static String getNick() {
        return getNickName();
    }

    /** The host's guess-word request type the plug-in sends; the stand-in host has none set. */
    public static long getRecordDuration() {
        return Long.getLong("host.guessword.type", 0L);
    }
}
