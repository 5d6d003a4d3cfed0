// Stand-in for the host app's CommonPref: settings shared by all users, kept in their own SharedPreferences file.
package com.yy.mobile.util.pref;

public class CommonPref extends PreferenceManager {

    private static volatile CommonPref instance;

    private CommonPref() {
        super("common_pref");
    }

    public static CommonPref instance() {
        if (instance == null) {
            synchronized (CommonPref.class) {
                if (instance == null) {
                    instance = new CommonPref();
                }
            }
        }
        return instance;
    }
}
