// Stand-in for the host's sign-in SDK wrapper: hands out the web token of the current session. The
// token is the setting "login.webToken" (default "local-web-token").
package com.yy.mobile.sdkwrapper.login;

public class LoginHelper {
    public static final LoginHelper INSTANCE = new LoginHelper();

    public static class LoginSession {
        public String getWebToken() {
            return System.getProperty("login.webToken", "local-web-token");
        }
    }

    private static final LoginSession SESSION = new LoginSession();

    public LoginSession getLoginSession() {
        return SESSION;
    }

    public static class LoginSessionHolder {
        public static LoginSession getInstance() {
            return SESSION;
        }

        public static LoginSession getSession() {
            return SESSION;
        }
    }

    public static class Holder {
        public static LoginSession getInstance() {
            return SESSION;
        }
    }
}
