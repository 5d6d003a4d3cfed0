// Stand-in for the host app's channel-template framework: the registry of templates by id.
package com.yy.mobile.ui.basicchanneltemplate;

import android.util.Log;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;

import java.util.HashMap;
import java.util.Map;

public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();
    private final Map<Long, Class<? extends IComponentRoot>> templates = new HashMap<>();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerTemplate(long id, Class<? extends IComponentRoot> rootClass) {
        templates.put(id, rootClass);
    }

    /** A new template built from the root registered under the id; null when none is. */
    public synchronized Template getTemplate(long id) {
        Class<? extends IComponentRoot> rootClass = templates.get(id);
        if (rootClass == null) {
            Log.w("TemplateManager", "no template registered for id " + id);
            return null;
        }
        try {
            return new Template(rootClass.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create template " + id, e);
        }
    }
}
