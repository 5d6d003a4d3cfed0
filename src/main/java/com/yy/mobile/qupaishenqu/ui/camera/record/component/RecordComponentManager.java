/*
 * Keeps the registered lifecycle components in insertion order and lets them find one another by
 * type. addLifecycle gives each RecordChildFragment a back reference to this manager. The find
 * methods scan the list and return the first match, and detachAll tears every component down and
 * empties the list.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import com.yy.mobile.qupaishenqu.ui.camera.record.a.RecordComponent;
import com.yy.mobile.util.valid.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desc 以后的Fragment之间的通信，使用此类进行管理
 */

public class RecordComponentManager {
    private List<GuessWordLifecycle> lifecycles;

    public RecordComponentManager() {
        lifecycles = new ArrayList<>();
    }

    public void addLifecycle(GuessWordLifecycle lifecycle) {
        // Duplicates are not checked, so adding the same component twice lists it twice; lookups
        // still return its first position.
        lifecycles.add(lifecycle);
        if (lifecycle instanceof RecordChildFragment) {
            ((RecordChildFragment) lifecycle).setManager(this);
        }
    }

    public <T extends RecordComponent> T findRecordComponent(Class<T> componentClass) {
        if (componentClass == null || StringUtils.isEmpty(lifecycles)) return null;

        Iterator<GuessWordLifecycle> iterator = lifecycles.iterator();
        while (iterator.hasNext()) {
            GuessWordLifecycle lifecycle = iterator.next();
            // isAssignableFrom matches the class itself, its subclasses and its implementers. For
            // example, asking for RecordComponent returns the first registered component that
            // implements it.
            if (componentClass.isAssignableFrom(lifecycle.getClass())) {
                return (T) lifecycle;
            }
        }
        return null;
    }

    public <T extends GuessWordLifecycle> T findLifecycle(Class<T> lifecycle) {
        if (lifecycle == null || StringUtils.isEmpty(lifecycles)) return null;

        for (GuessWordLifecycle componentLifecycle : lifecycles) {
            // Exact class comparison: a registered subclass of the requested class is not
            // returned.
            if (componentLifecycle.getClass() == lifecycle) {
                return (T) componentLifecycle;
            }
        }
        return null;
    }

    public void detachAll() {
        for (GuessWordLifecycle lifecycle : lifecycles) {
            // onViewDestroyed removes each RecordBaseFragment from ICoreManagerBase. The list is
            // cleared afterwards, so the manager can be filled again through addLifecycle.
            if (lifecycle != null) lifecycle.onViewDestroyed();
        }
        lifecycles.clear();
    }


}
