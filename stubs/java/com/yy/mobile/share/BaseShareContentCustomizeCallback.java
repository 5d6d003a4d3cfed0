// Stand-in for the host share library's content callback: may change the parameters for the chosen platform.
package com.yy.mobile.share;

public interface BaseShareContentCustomizeCallback {
    /** Returns true to cancel the share. */
    boolean onShare(BasePlatform platform, BasePlatform.ShareParams params);
}
