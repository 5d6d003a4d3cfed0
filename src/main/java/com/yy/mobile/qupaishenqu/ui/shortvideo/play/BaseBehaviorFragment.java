/*
 * A fragment base class for pages run by BehaviorManager. The host is held weakly and set by
 * addFragment(), and findBehavior() delegates to the host. registerBackPressed() and
 * unregisterBackPressed() push and remove a listener on the host's back-press stack, using a
 * stored token. The two stat helpers start and stop an fps measurement for an event id.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.play;

import android.support.annotation.Nullable;
import android.view.View;

import com.yy.mobile.qupaishenqu.ui.ShenquBaseFragment;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.fpsstat.IFpsStatCore;

import java.lang.ref.WeakReference;

/**
 * 由{@link BehaviorManager}管理的fragment，可通过管理器注册返回事件
 */
public class BaseBehaviorFragment extends ShenquBaseFragment {

    private WeakReference<BehaviorManager> behaviorHost;

    public void setBehaviorHost(BehaviorManager host) {
        this.behaviorHost = new WeakReference<>(host);
    }

    public BehaviorManager getBehaviorHost() {
        return behaviorHost != null && behaviorHost.get() != null ? behaviorHost.get() : null;
    }

    @Nullable
    public <T extends BehaviorTarget> T findBehavior(Class<T> tClass) {
        return behaviorHost != null && behaviorHost.get() != null ? behaviorHost.get().findFragment(tClass) : null;
    }

    /**
     * When true, hideAll() hides this fragment after putting it back in its container.
     */
    public boolean shouldHideWhenInactive() {
        return false;
    }

    /**
     * Zero means no listener is registered. While the token is nonzero, further registrations are
     * ignored, so a fragment holds at most one listener at a time. unregisterBackPressed() resets
     * the token to zero even if the host did not pop the listener.
     */
    private int backPressedToken;

    protected void registerBackPressed(BackPressedListener listener) {
        if (getBehaviorHost() != null && backPressedToken == 0)
            backPressedToken = getBehaviorHost().getBackPressedDispatcher().careBackPressed(listener);
    }

    protected void unregisterBackPressed() {
        if (getBehaviorHost() != null && backPressedToken != 0) {
            getBehaviorHost().getBackPressedDispatcher().cancel(backPressedToken);
            backPressedToken = 0;
        }
    }

    /**
     * Pairs with reportStat(): this starts fps measurement for the event id on the given view, and
     * reportStat() stops it. Both do nothing when the core is unavailable.
     */
    public void reportViewStat(String eventId, View adapterView) {
        IFpsStatCore fpsStatCore = ICoreManagerBase.getCore(IFpsStatCore.class);
        if (fpsStatCore != null) {
            fpsStatCore.startFpsStat(eventId,adapterView);
        }
    }

    public void reportStat(String eventId) {
        IFpsStatCore fpsStatCore = ICoreManagerBase.getCore(IFpsStatCore.class);
        if (fpsStatCore != null) {
            fpsStatCore.stopFpsStat(eventId);
        }
    }
}
