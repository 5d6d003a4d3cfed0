// Stand-in for the pull-to-refresh library's pull-state listener.
package com.handmark.pulltorefresh.library;

public interface PullStateListener {
    void onPullStateChanged(PullToRefreshBase.State state);
}
