// Stand-in for the host app's DirectSeedingRoomStatusInfo: where a user is live (type, channel ids).
package com.garvato.core.foundation;

public class DirectSeedingRoomStatusInfo {
    public int mType;
    public long mTopCid;
    public long mSubCid;
}
