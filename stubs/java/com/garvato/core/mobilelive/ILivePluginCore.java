// Stand-in for the host app's ILivePluginCore.
package com.garvato.core.mobilelive;

import android.app.Activity;

import com.garvato.core.IBaseCore;

public interface ILivePluginCore extends IBaseCore {
    void toWebPage(Activity activity, String url, boolean fullScreen);
}
