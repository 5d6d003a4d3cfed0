// Stand-in for the host app's fore/background core.
package com.garvato.core.forebackground;

import com.garvato.core.IBaseCore;

public interface IForeBackgroundCore extends IBaseCore {
    boolean isAppOnBackground();
}
