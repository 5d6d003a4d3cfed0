package com.yy.mobile.qupaishenqu.core.shenqu.b;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;

/**
 * Static helpers that broadcast to IShenquClient listeners. Each string names the listener
 * callback, and the array holds its arguments in order. Both must match that callback's name and
 * parameters.
 */
public final class ShenquEventNotifier {

    public static void notifyScreenChange(boolean landscape) {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onScreenChange", new Object[] {
                        landscape
                });
    }

    public static void notifyDataDelete() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onShortVideoDataDelete", new Object[0]);
    }

    public static void notifyDataChanged() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onShortVideoDataChanged", new Object[0]);
    }

    public static void notifyLikeCountChanged() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onShortVideoLikeCountChanged", new Object[0]);
    }

    public static void notifyRecommendChanged() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onRecommendListDataChange", new Object[0]);

    }

    public static void notifyKeyboardState(boolean visible) {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onKeyboardStateChange", new Object[] { visible });
    }
}
