// Stand-in for the host app's GuidManager: the install's unique id (made once, kept in the host's settings).
package com.yy.mobile.guid;

import com.yy.mobile.util.pref.PreferenceManager;

import java.util.UUID;

public class GuidManager {

    private static final GuidManager INSTANCE = new GuidManager();

    public static GuidManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getGuid() {
        String guid = PreferenceManager.getInstance().getString("host_guid");
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            PreferenceManager.getInstance().putString("host_guid", guid);
        }
        return guid;
    }
}
