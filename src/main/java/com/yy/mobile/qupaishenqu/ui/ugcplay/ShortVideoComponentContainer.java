/*
 * Hosts a set of child components keyed by container view id, places them into this component's
 * view as child fragments once that view exists, and swaps a selected component into the second
 * layout with a slide animation. setComponents must fill the map before onViewCreated runs,
 * because loading reads it only then. A global layout listener watches the visible window height
 * to detect the soft keyboard, reporting each show or hide transition once through
 * ShenquEventNotifier and the template's ShortVideoViewBehavior. Template changes are pushed down
 * recursively through nested containers.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShenquEventNotifier;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IShenquClient;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoComponentContainer extends Component implements ShortVideoFirstBaseComponent.ComponentSelectListener, IComponentContainer {

    /**
     * Each key is the id of the container view that a component's fragment is placed into. Key 0
     * is reserved for popup components, which get no container.
     */
    private final SparseArray<IComponent> components = new SparseArray<>();

    private View rootView;
    private View dataLayout;
    private View secondLayout;

    /**
     * Last reported keyboard state, so that notifications fire only on a change and not on every
     * layout pass.
     */
    private Boolean keyboardVisible = false;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = r.height();
                    // The difference compares the full root view height with the visible frame.
                    // For example, a root of 1920 and a visible height of 1200 give 720, which is
                    // treated as the keyboard being shown.
                    int heightDiff = rootView.getRootView().getHeight() - screenHeight;
                    // 比较Activity根布局与当前布局的大小
                    if (heightDiff > 100) {
                        // 大小超过100时，一般为显示虚拟键盘事件
                        int keyboardHeight = rootView.getHeight() - r.height();
                        // Only the hidden-to-shown transition notifies. Later layout passes while
                        // the keyboard stays up are ignored.
                        if (!keyboardVisible) {
                            keyboardVisible = true;
                            ShenquEventNotifier.notifyKeyboardState(keyboardVisible);
                            if (getTemplate() != null && getTemplate().getBehavior(ShortVideoViewBehavior.class) != null) {
                                // The behavior receives the keyboard height measured against this
                                // component's own view, which can differ from heightDiff.
                                getTemplate().getBehavior(ShortVideoViewBehavior.class).setPraiseState(keyboardVisible, keyboardHeight);
                            }
                        }
                    } else {
                        // 大小小于100时，为不显示虚拟键盘或虚拟键盘隐藏
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            ShenquEventNotifier.notifyKeyboardState(keyboardVisible);
                            if (getTemplate() != null && getTemplate().getBehavior(ShortVideoViewBehavior.class) != null) {
                                getTemplate().getBehavior(ShortVideoViewBehavior.class).setPraiseState(keyboardVisible, 0);
                            }
                            // Fullscreen is set again only after the keyboard goes away, and only
                            // while the activity passes checkActivityValid().
                            if (checkActivityValid()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }
                    }
                }
            };

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // The status is hidden only while resumed.
        if (isResumed()) {
            hideStatus();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment framework adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.shortvideo_component_structure, container, false);
        dataLayout = rootView.findViewById(R.id.data_layout);
        secondLayout = rootView.findViewById(R.id.second_layout);
        // The listener is registered once per created view and removed in onDestroyView, so
        // recreated views do not stack listeners.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return rootView;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onScreenChange(boolean isVideoPage) {
        // Both layouts are hidden together on the video page and shown together otherwise.
        dataLayout.setVisibility(isVideoPage ? View.GONE : View.VISIBLE);
        secondLayout.setVisibility(isVideoPage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists because the fragments are placed into container ids
        // inside rootView.
        loadComponentFragments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Below Jelly Bean only the older, deprecated removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onComponentSelected(ShortVideoComponent component) {
        // The template's fragment manager is used here, not the child manager. Whatever currently
        // occupies second_layout is replaced.
        if (getTemplate() != null && getTemplate().getFragmentManager() != null) {
            FragmentTransaction transaction = getTemplate().getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit,
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
            transaction.replace(R.id.second_layout, component);
            // The template is handed over before commit so that the component has it when the
            // transaction runs.
            component.setTemplate2(getTemplate());
            transaction.commitAllowingStateLoss();
        }
    }

    public void setComponents(SparseArray<IComponent> newComponents) {
        // A null argument leaves the current map untouched. Otherwise the entries are copied, so
        // the caller's array itself is not retained.
        if (newComponents != null) {
            components.clear();
            int size = newComponents.size();
            for (int i = 0; i < size; ++i) {
                components.put(newComponents.keyAt(i), newComponents.valueAt(i));
            }
        }
    }

    @Override
    public void applyTemplate(Template template) {
        // Every direct child gets the template. Nested containers then forward it to their own
        // children, and this component is set last.
        for (int i = 0; i < components.size(); ++i) {
            IComponent component = components.valueAt(i);
            component.setTemplate2(template);
            if (component instanceof IComponentContainer) {
                ((IComponentContainer)component).applyTemplate(template);
            }
        }
        setTemplate2(template);
    }

    /**
     * Returning false selects the default loading path in loadComponentFragments, and
     * setupCustomComponents is never called.
     */
    public boolean isCustomFragmentMode() {
        return false;
    }

    public void setupCustomComponents(FragmentManager fragmentManager, SparseArray<IComponent> components) {

    }

    @Override
    public List<IComponent> getAllComponents() {
        // The list starts with this container. Each nested container contributes whatever its own
        // getAllComponents returns instead of being added directly, so the result is flattened.
        List<IComponent> components = new ArrayList<>(this.components.size());
        components.add(this);
        for (int i = 0; i < this.components.size(); ++i) {
            IComponent component = this.components.valueAt(i);
            if (component instanceof IComponentContainer) {
                List<IComponent> children = ((IComponentContainer)component).getAllComponents();
                components.addAll(children);
            } else {
                components.add(component);
            }
        }
        return components;
    }

    private void loadComponentFragments() {
        if (isCustomFragmentMode()) {
            setupCustomComponents(getChildFragmentManager(), components);
        } else {
            // All non-popup placements are batched into one child transaction.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < components.size(); i++) {
                if (components.keyAt(i) == 0) {
                    // key 0 holds popup components, which are not placed in a container view
                    IComponent component = components.valueAt(i);
                    // A popup is shown only when it is a PopupComponent, is shown, and has popups
                    // enabled.
                    if (component instanceof PopupComponent && component.isShown() && ((PopupComponent) component).isPopupEnabled()) {
                        ((PopupComponent) component).showPopup();
                    }
                } else {
                    IComponent component = components.valueAt(i);
                    Fragment fragment = component.getFragment();
                    transaction.replace(components.keyAt(i), fragment);
                    if (component.isShown()) {
                        transaction.hide(fragment);
                    }
                }
            }
            // commitAllowingStateLoss avoids an exception if state has already been saved, but the
            // placements can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
