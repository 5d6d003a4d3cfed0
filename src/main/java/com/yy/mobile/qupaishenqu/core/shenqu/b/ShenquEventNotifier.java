/*
 * Broadcasts short-video screen, data, like-count, recommendation-list and keyboard events to
 * every registered IShenquClient listener through ICoreManagerBase.notifyClients. Each method
 * passes a callback name and, for the screen and keyboard events, one boolean argument. The
 * methods are stateless static wrappers, so any class can signal a change without holding a
 * reference to the listeners.
 */
package com.yy.mobile.qupaishenqu.core.shenqu.b;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;

public final class ShenquEventNotifier {

    public static void notifyScreenChange(boolean landscape) {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onScreenChange", landscape);
    }

    public static void notifyDataDelete() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onShortVideoDataDelete");
    }

    public static void notifyDataChanged() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onShortVideoDataChanged");
    }

    public static void notifyLikeCountChanged() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onShortVideoLikeCountChanged");
    }

    public static void notifyRecommendChanged() {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onRecommendListDataChange");

    }

    public static void notifyKeyboardState(boolean visible) {
        ICoreManagerBase.notifyClients(IShenquClient.class,
                "onKeyboardStateChange", visible);
    }
}
