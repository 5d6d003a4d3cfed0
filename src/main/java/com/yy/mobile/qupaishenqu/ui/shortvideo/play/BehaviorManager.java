/*
 * Keeps fragments and dialogs keyed by container id. addFragment() links each one back to this
 * manager, and findFragment() lets them find each other by type. Back-press listeners are pushed
 * on a stack through the dispatcher, and onBackPressed() offers the event to the top live
 * listener. The activity and fragment manager are held weakly. After release() nothing is
 * registered and hideAll() has nothing to act on.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.play;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 管理按容器id登记的fragment和dialog，并分发返回事件
 */
public class BehaviorManager {
    /**
     * One fragment per container id. Adding under an existing id replaces the earlier entry.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Weak references let a listener that was garbage collected be popped lazily by
     * onBackPressed().
     */
    private Stack<WeakReference<BackPressedListener>> backPressedStack = new Stack<>();

    private WeakReference<FragmentActivity> activityRef;
    private BackPressedDispatcher backPressedDispatcher = new BackPressedDispatcher() {
        @Override
        public int careBackPressed(BackPressedListener l) {
            // The token is the listener's hashCode(). A null listener is not pushed and gets -1,
            // which cancel() ignores.
            int token = -1;
            if (l != null) {
                backPressedStack.push(new WeakReference<>(l));
                token = l.hashCode();
            }
            return token;
        }

        @Override
        public void cancel(int token) {
            // Pops only when the top listener's hash equals the token. A listener lower in the
            // stack stays registered.
            if (token != -1 && !backPressedStack.isEmpty()) {
                BackPressedListener listener = backPressedStack.peek().get();
                if (listener != null && listener.hashCode() == token) {
                    backPressedStack.pop();
                }
            }
        }
    };

    public BehaviorManager(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        // The fragment manager is captured once, at construction.
        this.fragmentManagerRef = new WeakReference<>(activity.getSupportFragmentManager());
    }

    private WeakReference<FragmentManager> fragmentManagerRef;

    private FragmentManager getFragmentManager() {
        return fragmentManagerRef != null && fragmentManagerRef.get() != null ? fragmentManagerRef.get() : null;
    }

    public void addFragment(int id, Fragment fragment) {
        fragments.put(id, fragment);
        if (fragment instanceof BaseBehaviorDialogFragment) {
            ((BaseBehaviorDialogFragment) fragment).setBehaviorHost(this);
            if (getFragmentManager() != null) {
                ((BaseBehaviorDialogFragment) fragment).setFragmentManager(getFragmentManager());
            }
        } else if (fragment instanceof BaseBehaviorFragment) {
            ((BaseBehaviorFragment) fragment).setBehaviorHost(this);
        }
    }

    // 关闭显示中的dialog，把fragment放回各自容器并按需隐藏
    public void hideAll() {
        // Dialogs are dismissed only when they are showing and allow it. Plain behavior fragments
        // are put back into the container given by their key.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            if (fragment instanceof BaseBehaviorDialogFragment) {
                if (((BaseBehaviorDialogFragment) fragment).canDismiss() && ((BaseBehaviorDialogFragment) fragment).isDialogShowing())
                    ((BaseBehaviorDialogFragment) fragment).dismissSafely();
            } else if (fragment instanceof BaseBehaviorFragment) {
                if (getFragmentManager() != null) {
                    // The replace and the optional hide are committed as separate transactions,
                    // both allowing state loss.
                    getFragmentManager().beginTransaction().replace(fragments.keyAt(i), fragment).commitAllowingStateLoss();
                    if (((BaseBehaviorFragment) fragment).shouldHideWhenInactive())
                        getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    @Nullable
    public <T extends BehaviorTarget> T findFragment(Class<T> clazz) {
        T result = null;
        // SparseArray keeps keys sorted, so the lowest matching container id wins. For example, if
        // ids 2 and 5 both hold a match, id 2 is returned. Subclasses match through
        // isAssignableFrom.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            if (clazz.isAssignableFrom(fragment.getClass())) {
                result = (T) fragment;
                break;
            }
        }
        return result;
    }

    public BackPressedDispatcher getBackPressedDispatcher() {
        return backPressedDispatcher;
    }

    /**
     * Returns true only when a live listener consumes the event. Collected entries are popped and
     * the check repeats. If the top live listener declines, it stays on the stack and the
     * listeners below it are not asked.
     */
    public boolean onBackPressed() {
        if (!backPressedStack.isEmpty()) {
            BackPressedListener listener = backPressedStack.peek().get();
            if (listener == null) {
                backPressedStack.pop();
                return onBackPressed();
            } else if (listener.onBackPressed()) {
                // A listener that reports persist() stays registered after handling, so it also
                // receives later back presses.
                if (!listener.persist()) backPressedStack.pop();
                return true;
            }
        }
        return false;
    }

    /**
     * Drops all references. getFragmentManager() then returns null, and any later addFragment()
     * links dialogs without a fragment manager.
     */
    public void release() {
        activityRef = null;
        fragments.clear();
        backPressedStack.clear();
        fragmentManagerRef = null;
    }
}
