/*
 * Broadcasts playback changes to every registered IShenquClient by method name through
 * CoreManager.notifyClients, passing the screen or keyboard flag where one is given.
 * ShortVideoController calls the data, like-count and list notifications after changing its state,
 * so listener method names must match these strings.
 */
package com.yy.mobile.qupaishenqu.core.shenqu.ugcplay;

import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.IShenquClient;

/**
 * Notifier for short video play window states change
 */
public final class ShortVideoNotifier {
    public static void notifyScreenChange(boolean fullScreen) {
        CoreManager.notifyClients(IShenquClient.class, "onScreenChange", fullScreen);
    }

    public static void notifyShortVideoDataChanged() {
        CoreManager.notifyClients(IShenquClient.class, "onShortVideoDataChanged");
    }

    public static void notifyShortVideoDataChangedStartPlay() {
        CoreManager.notifyClients(IShenquClient.class, "onShortVideoDataChangedStartPlay");
    }

    public static void notifyLikeCountChanged() {
        CoreManager.notifyClients(IShenquClient.class, "onShortVideoLikeCountChanged");
    }
    public static void notifyRecommendListChanged() { CoreManager.notifyClients(IShenquClient.class, "onRecommendListDataChange"); }
    public static void notifyKeyboardStateChanged(boolean isOpen) { CoreManager.notifyClients(IShenquClient.class, "onKeyboardStateChange", isOpen); }
}
