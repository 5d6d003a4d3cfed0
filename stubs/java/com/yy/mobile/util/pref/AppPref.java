// Stand-in for the host app's AppPref: app-wide settings, kept in their own SharedPreferences file.
package com.yy.mobile.util.pref;

public class AppPref extends PreferenceManager {

    private static volatile AppPref instance;

    private AppPref() {
        super("app_pref");
    }

    public static AppPref getInstance() {
        if (instance == null) {
            synchronized (AppPref.class) {
                if (instance == null) {
                    instance = new AppPref();
                }
            }
        }
        return instance;
    }
}
