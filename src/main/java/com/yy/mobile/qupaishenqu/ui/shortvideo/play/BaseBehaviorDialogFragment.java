/*
 * A dialog fragment run by BehaviorManager. addFragment() calls setBehaviorHost() and
 * setFragmentManager(), after which showWithArgs() can show the dialog and findBehavior() can look
 * up sibling targets through the manager. Both references are weak: once either is cleared,
 * showWithArgs() does nothing and findBehavior() returns null. The canShow flag blocks repeated
 * show() calls until onDismiss() resets it.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.play;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.qupaishenqu.ui.BaseDialogFragment;
import com.yy.mobile.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 由{@link BehaviorManager}管理的dialog，持有管理器和FragmentManager的弱引用
 */
public class BaseBehaviorDialogFragment extends BaseDialogFragment implements BehaviorDialogTarget {
    /**
     * Null until setFragmentManager(). BehaviorManager only sets it while its own fragment manager
     * is still alive.
     */
    private WeakReference<FragmentManager> fragmentManagerRef;

    public void setFragmentManager(FragmentManager fragmentMgr) {
        this.fragmentManagerRef = new WeakReference<>(fragmentMgr);
    }

    private WeakReference<BehaviorManager> behaviorHost;

    public BehaviorManager getBehaviorHost() {
        return behaviorHost != null && behaviorHost.get() != null ? behaviorHost.get() : null;
    }

    public void setBehaviorHost(BehaviorManager behaviorHost) {
        this.behaviorHost = new WeakReference<>(behaviorHost);
    }

    private FragmentManager resolveFragmentManager() {
        return fragmentManagerRef != null && fragmentManagerRef.get() != null ? fragmentManagerRef.get() : null;
    }

    @Nullable
    public <T extends BehaviorTarget> T findBehavior(Class<T> tClass) {
        return getBehaviorHost() != null ? getBehaviorHost().findFragment(tClass) : null;
    }

    /**
     * False from a successful show() until onDismiss(), so show requests in between are ignored.
     */
    private boolean canShow = true;

    /**
     * Arguments are replaced only when a fragment manager is available. An IllegalStateException
     * from setArguments() or show() is logged and the call returns.
     */
    public void showWithArgs(Bundle arg) {
        try {
            if (resolveFragmentManager() != null) {
                setArguments(arg);
                show(resolveFragmentManager(), "");
            }
        } catch (IllegalStateException e) {
            Logger.warn(this, "catch到的error：" + e);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 未dismiss前不重复显示，显示失败只记录日志
        if (canShow) {
            try {
                super.show(manager, tag);
                // Cleared only after super.show() returns normally, so a failed show still allows
                // a later retry.
                canShow = false;
            } catch (Throwable e) {
                Logger.warn(this, "catch到的error: " + e);
            }
        }
    }

    public void dismissSafely() {
        dismissAllowingStateLoss();
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * hideAll() in BehaviorManager dismisses the dialog only when this returns true. A subclass
     * can return false to keep its dialog open.
     */
    public boolean canDismiss() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        canShow = true;
    }
}
