// Part of the host utility stand-ins: the application context they work in (the host's, else the
// running application's).
package com.yy.mobile.util;

import android.content.Context;

import com.garvato.core.ICoreManagerBase;

public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        Context c = null;
        try {
            c = ICoreManagerBase.getContext();
        } catch (RuntimeException e) {
            // host not set up yet
        }
        if (c == null) {
            try {
                c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
