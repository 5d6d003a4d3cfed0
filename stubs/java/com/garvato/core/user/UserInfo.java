// Stand-in for the host app's user record (the fields the plug-in reads).
package com.garvato.core.user;

public class UserInfo {
    public long userId;
    public long yyId;
    public String nickName = "";
    public String reserve1 = "";
    public String iconUrl = "";
    public String iconUrl_100_100 = "";
    public String iconUrl_144_144 = "";
    public String iconUrl_640_640 = "";
    public int iconIndex;
    public Gender gender = Gender.Unknown;
}
