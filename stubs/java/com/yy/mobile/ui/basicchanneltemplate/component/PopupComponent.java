// Stand-in for the host app's channel-template framework: a popup that is one component of a template,
// shown on demand over the template's activity.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.basicchanneltemplate.Template;

public class PopupComponent extends BasePopupComponent implements IComponent {
    private Template template;
    private boolean enabled;
    private boolean popupEnabled;

    public Template getTemplate() {
        return template;
    }

    /** The template the popup belongs to, where it finds the page's other components; may be null. */
    public Template getPopupHost() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    @Override
    public void setTemplate2(Template template) {
        setTemplate(template);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /** A popup counts as shown while its dialog is up. */
    @Override
    public boolean isShown() {
        return isShowing();
    }

    /** Marks the popup as part of the template. */
    public void setShown(boolean shown) {
        this.enabled = shown;
    }

    /** true: the template shows the popup as soon as its page is laid out. */
    public boolean isPopupEnabled() {
        return enabled && popupEnabled;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public void showPopup() {
        showDialog(null);
    }

    public void show(Bundle args) {
        showDialog(args);
    }

    /** Shows the popup over the template's activity with the given arguments added to its own. */
    public void showDialog(Bundle args) {
        if (template == null || isAdded()) {
            return;
        }
        FragmentManager manager = template.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        if (args != null) {
            if (getArguments() != null) {
                getArguments().putAll(args);
            } else {
                setArguments(args);
            }
        }
        show(manager, getClass().getSimpleName());
    }
}
