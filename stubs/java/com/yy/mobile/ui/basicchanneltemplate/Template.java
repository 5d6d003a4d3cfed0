// Stand-in for the host app's channel-template framework: one page built from components. The root
// fragment fills the activity's content view; components and behaviors are found by class.
package com.yy.mobile.ui.basicchanneltemplate;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;

import java.util.Collections;
import java.util.List;

public class Template {
    private IComponentRoot root;
    private FragmentActivity activity;
    private boolean initialized;

    public Template(IComponentRoot root) {
        this.root = root;
    }

    public void attach(Activity activity) {
        this.activity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public void show(FragmentManager manager) {
        if (root == null || manager == null) {
            return;
        }
        if (!initialized) {
            root.init(this);
            initialized = true;
        }
        Fragment fragment = root.getFragment();
        if (fragment != null && !fragment.isAdded()) {
            manager.beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    public void destroy() {
        root = null;
        activity = null;
    }

    public List<IComponent> getComponents() {
        if (root == null || !initialized) {
            return Collections.emptyList();
        }
        List<IComponent> components = root.getComponents();
        return components != null ? components : Collections.<IComponent>emptyList();
    }

    /** The first component that is an instance of the given class or interface, or null. */
    public <T> T getComponent(Class<T> cls) {
        for (IComponent component : getComponents()) {
            if (cls.isInstance(component)) {
                return cls.cast(component);
            }
        }
        return null;
    }

    public <T> T findComponent(Class<T> cls) {
        return getComponent(cls);
    }

    /** The first component offering the given behavior interface, or null. */
    public <T> T getBehavior(Class<T> cls) {
        return getComponent(cls);
    }

    public <T> T findBehavior(Class<T> cls) {
        return getComponent(cls);
    }

    public <T> T getPlugin(Class<T> cls) {
        return getComponent(cls);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public FragmentManager getSupportFragmentManager() {
        return activity != null && !activity.isFinishing() ? activity.getSupportFragmentManager() : null;
    }

    public FragmentManager getFragmentManager() {
        return getSupportFragmentManager();
    }

    public FragmentManager getComponentFragmentManager() {
        return getSupportFragmentManager();
    }

    public BackPressedDispatcher getBackPressedDispatcher() {
        return activity instanceof BackPressedDispatcher ? (BackPressedDispatcher) activity : null;
    }
}
