// Stand-in for the host app's tab description: title, tab id, and the Fragment it shows.
package com.yy.mobile.ui.home;

import android.os.Bundle;

public class FragmentTabInfo {
    private String title;
    private ITabId tabId;
    private Bundle bundle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ITabId getTabId() {
        return tabId;
    }

    public void setTabId(ITabId tabId) {
        this.tabId = tabId;
    }

    public String getFragmentName() {
        return tabId == null || tabId.getFragment() == null ? null : tabId.getFragment().getName();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
