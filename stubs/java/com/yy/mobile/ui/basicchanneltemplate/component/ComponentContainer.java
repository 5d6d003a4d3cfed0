// Stand-in for the host app's channel-template framework: a component that places child components in
// its own layout, each in the view whose id is its key (key 0: popups, shown rather than placed).
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.yy.mobile.ui.basicchanneltemplate.Template;

import java.util.ArrayList;
import java.util.List;

public class ComponentContainer extends Component implements IComponentContainer {
    private final SparseArray<IComponent> components = new SparseArray<>();

    public void setComponents(SparseArray<IComponent> newComponents) {
        components.clear();
        if (newComponents != null) {
            for (int i = 0; i < newComponents.size(); i++) {
                components.put(newComponents.keyAt(i), newComponents.valueAt(i));
            }
        }
    }

    public List<IComponent> getComponents() {
        List<IComponent> list = new ArrayList<>(components.size());
        for (int i = 0; i < components.size(); i++) {
            list.add(components.valueAt(i));
        }
        return list;
    }

    @Override
    public void applyTemplate(Template template) {
        for (int i = 0; i < components.size(); i++) {
            IComponent component = components.valueAt(i);
            component.setTemplate2(template);
            if (component instanceof IComponentContainer) {
                ((IComponentContainer) component).applyTemplate(template);
            }
        }
    }

    @Override
    public void setTemplate(Template template) {
        super.setTemplate(template);
        applyTemplate(template);
    }

    @Override
    public List<IComponent> getAllComponents() {
        List<IComponent> all = new ArrayList<>();
        all.add(this);
        for (int i = 0; i < components.size(); i++) {
            IComponent component = components.valueAt(i);
            if (component instanceof IComponentContainer) {
                all.addAll(((IComponentContainer) component).getAllComponents());
            } else {
                all.add(component);
            }
        }
        return all;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < components.size(); i++) {
            IComponent component = components.valueAt(i);
            int area = components.keyAt(i);
            if (area == 0) {
                if (component instanceof PopupComponent && component.isShown() && ((PopupComponent) component).isPopupEnabled()) {
                    ((PopupComponent) component).showPopup();
                }
            } else if (view.findViewById(area) != null && component.getFragment() != null) {
                transaction.replace(area, component.getFragment());
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
