// Stand-in for the host app's TrueLoveInfo: the fan-club privileges of the signed-in user (none here).
package com.garvato.core.truelove;

public class TrueLoveInfo {

    public static class MyTrueLoveInfo {
        public static boolean isPrivilegeUser(Object resType) {
            return false;
        }
    }
}
