// Stand-in for the host app's tab id: a route path, a title string and the tab's Fragment class.
package com.yy.mobile.ui.home;

import android.support.v4.app.Fragment;

public interface ITabId {
    String getId();

    int getFragmentNameId();

    Class<? extends Fragment> getFragment();
}
