/*
 * Holds two process-wide flags, both false at first, in one lazily created instance. getInstance
 * uses double-checked locking on a volatile field, so concurrent first calls create only one.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

public class ShenquStateHolder {
    public boolean isEnabled = false;
    public boolean isActive = false;
    private static volatile ShenquStateHolder instance;

    private ShenquStateHolder() {

    }

    public static ShenquStateHolder getInstance() {
        if (instance == null) {
            synchronized (ShenquStateHolder.class) {
                if (instance == null) {
                    instance = new ShenquStateHolder();
                }
            }
        }

        return instance;
    }
}
