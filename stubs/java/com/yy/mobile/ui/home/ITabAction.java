// Stand-in for the host app's tab-page contract (the host's main screen tells a tab page to scroll to top).
package com.yy.mobile.ui.home;

public interface ITabAction {
    void onScrollToTop();
}
