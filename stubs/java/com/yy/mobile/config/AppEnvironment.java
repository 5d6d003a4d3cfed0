// Stand-in for the host app's AppEnvironment: the application context (same as AppConfig's).
package com.yy.mobile.config;

import android.content.Context;

public class AppEnvironment {
    private static final AppEnvironment instance = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return AppConfig.getInstance().getAppContext();
    }
}
