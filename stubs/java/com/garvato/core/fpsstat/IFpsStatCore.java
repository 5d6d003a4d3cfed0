// Stand-in for the host app's frame-rate statistics core.
package com.garvato.core.fpsstat;

import android.view.View;

import com.garvato.core.IBaseCore;

public interface IFpsStatCore extends IBaseCore {
    void startFpsStat(String eventId, View view);

    void stopFpsStat(String eventId);
}
