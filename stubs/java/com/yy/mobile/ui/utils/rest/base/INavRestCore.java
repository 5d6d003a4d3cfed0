// Stand-in for the host router's INavRestCore: opens a deep-link URL from an activity.
package com.yy.mobile.ui.utils.rest.base;

import android.app.Activity;

import com.garvato.core.IBaseCore;

public interface INavRestCore extends IBaseCore {
    void navigate(String url, Activity activity);

    void addApiList(IRestApiList apiList);
}
