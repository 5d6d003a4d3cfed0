// Stand-in for the host app's fore/background core: counts started activities.
package com.garvato.core.forebackground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.mobile.util.AppContext;

public class ForeBackgroundCoreImpl implements IForeBackgroundCore, Application.ActivityLifecycleCallbacks {

    private int started;

    public ForeBackgroundCoreImpl() {
        ((Application) AppContext.get()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public synchronized boolean isAppOnBackground() {
        return started == 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Floored at zero so a stop with no matching start, such as one for an activity started
        // before registration, never goes negative.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
