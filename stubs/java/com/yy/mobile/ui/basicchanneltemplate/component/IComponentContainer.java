// Stand-in for the host app's channel-template framework: a component that holds other components.
package com.yy.mobile.ui.basicchanneltemplate.component;

import com.yy.mobile.ui.basicchanneltemplate.Template;

import java.util.List;

public interface IComponentContainer {
    void applyTemplate(Template template);

    List<IComponent> getAllComponents();
}
