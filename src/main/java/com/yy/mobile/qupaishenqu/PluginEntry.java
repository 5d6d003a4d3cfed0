package com.yy.mobile.qupaishenqu;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.ui.CameraHelper;
import com.yy.mobile.qupaishenqu.ui.ShenquCoreManager;
import com.yy.mobile.qupaishenqu.ui.ShenquTemplateLauncher;
import com.yy.mobile.qupaishenqu.ui.SmallVideoFragment;
import com.yy.mobile.qupaishenqu.ui.navapi.ShenquApiList;
import com.yy.mobile.qupaishenqu.ui.navapi.ShenquApiList2;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquCommunityActivity;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquCommunityFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquAttentionFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquVideoSquareFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.FunVideoFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.samecity.SameCityVideoFragment;
import com.yy.mobile.qupaishenqu.ui.videocommunity.ShenquMusicFragment;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

/**
 * The plug-in's start: the host calls start(Application) when its process starts, after its own
 * cores, bridges and router are set up.
 */
public class PluginEntry {

    /**
     * The screens' router paths, as their @Route annotations give them (the annotation is not kept at
     * run time, so the table the router's annotation processor would write is written here).
     */
    static final Object[][] ROUTES = {
            {"/TinyVideo/Home", SmallVideoFragment.class},
            {"/TinyVideo/Square", ShenquVideoSquareFragment.class},
            {"/TinyVideo/Attention", ShenquAttentionFragment.class},
            {"/TinyVideo/SameCity", SameCityVideoFragment.class},
            {"/TinyVideo/Music", ShenquMusicFragment.class},
            {"/TinyVideo/Shenqu", ShenquCommunityFragment.class},
            {"/TinyVideo/openShenqu", ShenquCommunityActivity.class},
            {"/smallVideoTab/fun", FunVideoFragment.class}};

    public static void start(Application application) {
        MLog.info("PluginEntry", "start");
        ShenquCoreManager.initCores();
        ShenquCoreManager.loadCores();
        ShenquTemplateLauncher.openUgcTemplate();
        CameraHelper.initNotification();
        for (Object[] route : ROUTES) {
            ARouter.getInstance().addRouteGroup(routeGroup((String) route[0], (Class<?>) route[1]));
        }
        INavRestCore navRestCore = ICoreManagerBase.getCore(INavRestCore.class);
        navRestCore.addApiList(new ShenquApiList());
        navRestCore.addApiList(new ShenquApiList2());
    }

    /** The route group (named by the path's first segment) holding path -> c. */
    static IRouteGroup routeGroup(final String path, final Class<?> c) {
        final String group = path.substring(1, path.indexOf('/', 1));
        return new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put(path, RouteMeta.build(android.app.Activity.class.isAssignableFrom(c)
                        ? RouteType.ACTIVITY : RouteType.FRAGMENT, c, path, group, null, -1, Integer.MIN_VALUE));
            }
        };
    }
}
