// Stand-in for the host app's channel-template framework: one component of a template.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.Template;

public interface IComponent {
    void setTemplate2(Template template);

    Fragment getFragment();

    boolean isShown();

    /** null: the component fills its area. */
    default ComponentDimension getDimension() {
        return null;
    }
}
