// Stand-in for the host app's GuidManager: the same install id as GuidFactory, under the upload's name.
package com.yy.mobile.guid;

public class GuidManager {

    private static final GuidManager INSTANCE = new GuidManager();

    public static GuidManager getInstance() {
        return INSTANCE;
    }

    public String getGuid() {
        return GuidFactory.getInstance().getGuid();
    }
}
