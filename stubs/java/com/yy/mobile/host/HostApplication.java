// Stand-in for the host app's Application: sets up the host state the plug-in reads (AppConfig context
// and dirs, BaseEnv, the bridges, the host's cores and router), points the plug-in at the local backend,
// and starts the plug-in through its entry class, loaded by name as the host loads plug-ins.
// Settings (system properties): host.env (Dev/Product/Test), host.id, host.login, host.uid, host.nick;
// backend.url (an already running backend; else the local backend is started here).
package com.yy.mobile.host;

import android.app.Application;
import android.util.Log;

import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.EnvUriSetting;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;

import java.lang.reflect.InvocationTargetException;

import local.backend.LocalBackend;

public class HostApplication extends Application {
    private static final String TAG = "HostApplication";
    /** The plug-in's entry: a static start(Application). */
    public static final String PLUGIN_ENTRY = "com.yy.mobile.qupaishenqu.PluginEntry";

    @Override
    public void onCreate() {
        super.onCreate();
        // A new process has no cores, screens or deep links yet (under Robolectric each test starts the
        // application again in the same JVM).
        ICoreManagerBase.resetClients(CoreFactory.resetInstances());
        HostRouter.resetApis();
        AppConfig.getInstance().setAppContext(this);
        BaseEnv.getInstance().setSvcSetting(BaseEnv.SvcSetting.valueOf(System.getProperty("host.env", "Product")));
        CoreApiManager apis = CoreApiManager.getInstance();
        apis.registerApi(NavigationUtilApi.class, new NavigationUtilApi());
        apis.registerApi(LoginApi.class, new LoginApi());
        apis.registerApi(BaseFragmentApi.class, new BaseFragmentApi());
        apis.registerApi(ShareApi.class, new ShareApi());
        apis.registerApi(ShenquPersonInfoHandlerApi.class, new ShenquPersonInfoHandlerApi());
        HostRouter.init(this);
        ICoreManagerBase.getCore(com.garvato.core.forebackground.IForeBackgroundCore.class); // counts started screens from the start
        if (System.getProperty("backend.url") == null) {
            LocalBackend.start();
        }
        ServerUrls.applyEnvironment(EnvUriSetting.Dev, BaseEnv.backendUrl());
        startPlugin();
    }

    private void startPlugin() {
        Class<?> entry;
        try {
            entry = Class.forName(PLUGIN_ENTRY);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "plug-in not built: " + PLUGIN_ENTRY);
            return;
        }
        try {
            entry.getMethod("start", Application.class).invoke(null, this);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("plug-in start failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
