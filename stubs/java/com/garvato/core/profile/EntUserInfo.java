// Stand-in for the host app's entertainment profile of a user.
package com.garvato.core.profile;

public class EntUserInfo {
    public long uid;
    /** 1: an anchor (subscribe), 0: a user (friend attention). */
    public int userType;
    public String iconUrl_100_100 = "";
    public int iconIndex;
    /** 1 while the user is broadcasting in channel topId/subId. */
    public int isLiving;
    public long topId;
    public long subId;
}
