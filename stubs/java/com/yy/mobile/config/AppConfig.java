// Stand-in for the host app's AppConfig: application context, storage dirs and build flags, set by the host Application.
package com.yy.mobile.config;

import android.content.Context;
import android.content.res.Resources;

import com.yy.mobile.bizmodel.login.LoginUtil;

import java.io.File;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private Context context;
    private File rootDir;
    private boolean debuggable = true;

    public static AppConfig getInstance() {
        return instance;
    }

    /** Set once by the host Application; the dirs go under the app's files dir unless set. */
    public void setAppContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (rootDir == null && this.context != null) {
            rootDir = new File(this.context.getFilesDir(), "yymobile");
        }
    }

    public void setRootDir(File dir) {
        rootDir = dir;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public Context getAppContext() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public File getRootDir() {
        if (rootDir != null && !rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    public File getStorageDir() {
        return getRootDir();
    }

    public File getCacheDir() {
        return dir("cache");
    }

    public File getSdkLogDir() {
        return dir("logs");
    }

    private File dir(String name) {
        File root = getRootDir();
        if (root == null) {
            return null;
        }
        File f = new File(root, name);
        f.mkdirs();
        return f;
    }

    public String getChannelId() {
        return System.getProperty("host.channel", "official");
    }

    public long getUid() {
        return LoginUtil.getUid();
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public boolean isDebugMode() {
        return debuggable;
    }

    public boolean isPlayerMetaEnabled() {
        return false;
    }

    /** The host's switch that turns away link-mic invites: off in the stand-in. */
    public boolean isSupported() {
        return false;
    }
}
