/*
 * Shows a guide at most once for each preference key by inflating a ViewStub and recording the key
 * as true in PreferenceManager. It reports through the callback in one of three ways: not shown
 * because the key is empty or the stub is null, not needed because the key was recorded before, or
 * the inflate result. Debug logging is built only when the log level allows debug output.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.view.View;
import android.view.ViewStub;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;

/**
 * 只显示一次引导的辅助类
 */
public class ShowGuideOnceHelper {
    /**
     * 只显示一次的引导
     *
     * @param sharePrefKey 引导展示的唯一标识，注意不同引导需要使用不同的key
     * @param guideStub    引导视图总控
     * @param showCallback 引导用于展示后的回调
     */
    public static void showGuideOnce(String sharePrefKey, final ViewStub guideStub,
                                     final ShowGuideCallback showCallback) {
        // An empty key reports a failed inflate rather than no-need-to-show, and nothing is
        // stored.
        if (CollectionUtils.isEmpty(sharePrefKey)) {
            if (showCallback != null) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("ShowGuideOnceHelper", "sharePrefKey is empty");
                }
                showCallback.onGuideStubInflated(false, null);
            }
            return;
        }

        // 判断是否该显示引导
        if (!shouldShowGuide(sharePrefKey)) {
            if (showCallback != null) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("ShowGuideOnceHelper", "showGuide onGuideNoNeedShow");
                }
                showCallback.onGuideNoNeedShow();
            }
            return;
        }

        // 无引导视图直接返回
        if (guideStub == null) {
            if (showCallback != null) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("ShowGuideOnceHelper", "guideStub is null");
                }
                showCallback.onGuideStubInflated(false, null);
            }
            return;
        }

        // The key is recorded before inflating, so a failed inflate still counts as shown and is
        // not retried. A ViewStub can inflate only once, and a second inflate throws; that
        // exception is caught below.
        PreferenceManager.getInstance().putBoolean(sharePrefKey, true);
        View views = null;
        try {
            views = guideStub.inflate();
        } catch (Exception exception) {
            Logger.error("ShowGuideOnceHelper", "showGuide error:", exception);
        }
        if (showCallback != null) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("ShowGuideOnceHelper", "showGuide onGuideStubInflated success:%b", views != null);
            }
            // The boolean is just whether inflate returned a view; after an exception it is false
            // with a null view.
            showCallback.onGuideStubInflated(views == null ? false : true, views);
        }
    }

    /**
     * 判断是否该显示引导
     */
    private static boolean shouldShowGuide(String sharePrefKey) {
        // A key never written reads as false, so a guide is shown on its first request.
        boolean hasShown = PreferenceManager.getInstance().getBoolean(sharePrefKey, false);
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("ShowGuideOnceHelper", "shouldShowGuide hasShown:%b, sharePrefKey:%s", hasShown, sharePrefKey);
        }
        return !hasShown;
    }

    /**
     * 引导回调，用于展示后的回调
     */
    public interface ShowGuideCallback {
        /**
         * 引导视图展开结果回调
         *
         * @param result 是否成功
         * @param views  视图
         */
        void onGuideStubInflated(boolean result, View views);

        /**
         * 无需展示
         */
        void onGuideNoNeedShow();
    }
}
