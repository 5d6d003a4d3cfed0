// Stand-in for the pull-to-refresh library's pull-state listener, under the name the plug-in calls it by.
package com.handmark.pulltorefresh.library;

public interface a {
    void a(PullToRefreshBase.State state);
}
