// Stand-in for the host app's channel-template framework: a component that is a plain fragment.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.ui.basicchanneltemplate.Template;

public class Component extends Fragment implements IComponent {
    private Template template;
    private boolean shown;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Like the host's other screens, it receives core events (its @CoreEvent methods) from onCreate to onDestroy. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICoreManagerBase.removeClient(this);
    }

    public Handler getHandler() {
        return handler;
    }

    public Template getTemplate() {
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

    @Override
    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean checkActivityValid() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /** Hides this component's fragment; it stays in its area. */
    public void hideSelf() {
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    public boolean isComponentDestroyed() {
        return !isAdded() || isRemoving() || getActivity() == null;
    }

    /** A component shows no loading or error page of its own, so there is nothing to hide. */
    public void hideStatus() {
    }
}
