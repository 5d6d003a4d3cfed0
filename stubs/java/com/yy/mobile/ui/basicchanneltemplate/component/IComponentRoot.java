// Stand-in for the host app's channel-template framework: builds a template's components and its root fragment.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.Template;

import java.util.List;

public interface IComponentRoot {
    void init(Template template);

    Fragment getFragment();

    List<IComponent> getComponents();
}
