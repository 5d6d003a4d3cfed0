// Stand-in for the host app's router: ARouter (served library; the plug-in adds its route groups at
// start) and the plug-in's deep-link APIs.
package com.yy.mobile.host;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.mobile.ui.utils.rest.base.INavParam;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.rest.base.IRestApiList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public class HostRouter {
    private static final String TAG = "HostRouter";
    private static final List<IRestApiEx> apis = new CopyOnWriteArrayList<>();
    private static boolean initialized;

    /** ARouter with its own services (interceptor, autowired) loaded from the library's tables. */
    public static synchronized void init(Application app) {
        if (initialized) {
            return;
        }
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter",
                    (IRouteGroup) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$arouter").newInstance());
        } catch (Exception e) {
            Log.w(TAG, "ARouter services not loaded: " + e);
        }
        ARouter.init(app);
        initialized = true;
    }

    /** Forgets the deep-link APIs handed over (the plug-in hands them again when it starts). */
    static void resetApis() {
        apis.clear();
    }

    /** The class a route path names, or null. */
    public static Class<?> resolve(String path) {
        try {
            Postcard postcard = ARouter.getInstance().build(path);
            LogisticsCenter.completion(postcard);
            return postcard.getDestination();
        } catch (RuntimeException e) {
            Log.w(TAG, "no route " + path + ": " + e);
            return null;
        }
    }

    /** A new Fragment for a fragment route, or null. */
    public static Fragment fragment(String path) {
        Class<?> c = resolve(path);
        if (c == null || !Fragment.class.isAssignableFrom(c)) {
            return null;
        }
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }

    /**
     * Opens url: a route path ("/TinyVideo/Square": an Activity route starts it, a fragment route is
     * shown on the main screen), a web page (http/https), or a deep link handled by the plug-in's APIs.
     */
    public static void navigate(String url, Activity activity) {
        Log.i(TAG, "navigate " + url);
        if (url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith("/")) {
            Class<?> c = resolve(url);
            if (c != null && Activity.class.isAssignableFrom(c)) {
                ARouter.getInstance().build(url).navigation(activity);
            } else if (c != null) {
                activity.startActivity(new android.content.Intent(activity, HostMainActivity.class)
                        .putExtra(HostMainActivity.EXTRA_ROUTE, url));
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            HostPageActivity.open(activity, "网页", url);
        } else if (!runDeepLink(url, activity)) {
            Log.w(TAG, "nothing handles " + url);
        }
    }

    /** Runs the first deep-link API whose authority and path (segments, "*" for any) match url. */
    static boolean runDeepLink(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        for (IRestApiEx api : apis) {
            String[] path = api.getPath().split("/");
            if (!api.getAuthority().equalsIgnoreCase(uri.getHost()) || path.length != segments.size()) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < path.length && match; i++) {
                match = path[i].equals("*") || path[i].equalsIgnoreCase(segments.get(i));
            }
            if (match) {
                INavParam param = new INavParam();
                param.uri = uri;
                param.activity = activity;
                param.extra = Boolean.FALSE;
                api.setParam(param);
                api.run();
                return true;
            }
        }
        return false;
    }

    /** The host's router core: the plug-in hands its deep-link lists here. */
    public static class NavRestCore implements INavRestCore {
        @Override
        public void navigate(String url, Activity activity) {
            HostRouter.navigate(url, activity);
        }

        @Override
        public void addApiList(IRestApiList apiList) {
            List<IRestApiEx> list = apiList.getAllApis();
            if (list != null) {
                apis.addAll(list);
            }
        }
    }
}
