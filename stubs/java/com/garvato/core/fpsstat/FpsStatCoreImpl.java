// Stand-in for the host app's frame-rate statistics core: records how long each measured scroll ran.
package com.garvato.core.fpsstat;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FpsStatCoreImpl implements IFpsStatCore {

    private final Map<String, Long> started = new HashMap<>();

    @Override
    public synchronized void startFpsStat(String eventId, View view) {
        started.put(eventId, SystemClock.elapsedRealtime());
    }

    @Override
    public synchronized void stopFpsStat(String eventId) {
        Long begin = started.remove(eventId);
        if (begin != null) {
            Log.i("Statistic", "fps " + eventId + " " + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
