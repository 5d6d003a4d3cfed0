/*
 * Gives each fragment hosted in a Template its component plumbing: a template reference used for
 * behavior lookup and the back-press dispatcher, a shown flag, and orientation tracking.
 * onPlayStart and onPlayStop show or hide the fragment through fragment transactions; onShow and
 * onHide delegate to them. onPlayStart also makes a separately configured view in the window
 * visible. setTemplate2 must be called before any template-dependent call; until then those calls
 * return null or do nothing.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseFragment;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentBehavior;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.profile.EntUserInfo;

/**
 * Base fragment for components hosted in a Template. Visibility is switched with fragment
 * show/hide transactions, and orientation changes are reported through onOrientationChanged.
 */
public abstract class ShortVideoComponent extends ShenquBaseFragment implements IComponent {
    private Template template;
    private Object userData;
    /**
     * Changed only through setShown; onPlayStart and onPlayStop leave it untouched.
     */
    boolean shown;
    /**
     * Last known orientation, kept so onConfigurationChanged reports only real changes.
     */
    private int orientation;
    /**
     * Id of a view anywhere in the window that onPlayStart makes visible; onPlayStop does not hide
     * it again.
     */
    private int hiddenViewId;
    /**
     * 0 means no listener is registered; a non-zero token blocks a second registration until
     * unregisterBackPressed clears it.
     */
    private int backPressedToken;
    /**
     * Stays false until onActivityCreated enables it.
     */
    private boolean inputEnabled = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a landscape start fires the callback, so subclasses are assumed to begin in their
        // portrait layout.
        orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            onOrientationChanged(true);
        setInputEnabled(true);
    }

    public Template getTemplate() {
        return template;
    }

    public <T extends IComponentBehavior> T findComponent(Class<T> behaviorClass) {
        return template == null ? null : template.findBehavior(behaviorClass);
    }

    @Override
    public void setTemplate2(Template template) {
        this.template = template;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean flag) {
        this.shown = flag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The comparison drops configuration changes that leave the orientation unchanged.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onOrientationChanged(boolean landscape) {

    }

    /**
     * The transaction is committed with commitAllowingStateLoss, so showing after the activity has
     * saved its state does not throw. Nothing happens without a valid activity, a template or its
     * fragment manager.
     */
    public void onPlayStart() {
        if (checkActivityValid()
                && getTemplate() != null
                && getTemplate().getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getTemplate().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(this);
            fragmentTransaction.commitAllowingStateLoss();
            setViewVisibility(View.VISIBLE);
        }
    }

    public void onPlayStop() {
        if (checkActivityValid()
                && getTemplate() != null && getTemplate().getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getTemplate().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void setHiddenViewId(int hiddenViewId) {
        this.hiddenViewId = hiddenViewId;
    }

    /**
     * Searches the whole window's root view, not just this fragment's view; does nothing before
     * the view exists or when the id is not found.
     */
    private void setViewVisibility(int visibility) {
        if (getView() != null && getView().getRootView() != null) {
            View view = getView().getRootView().findViewById(hiddenViewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Nothing is registered without a dispatcher or while a token is held, so repeated calls keep
     * a single listener.
     */
    protected void registerBackPressed(BackPressedListener backPressedListener) {
        if (getBackPressedDispatcher() != null && backPressedToken == 0) {
            backPressedToken = getBackPressedDispatcher().careBackPressed(backPressedListener);
        }
    }

    protected void unregisterBackPressed() {
        if (getBackPressedDispatcher() != null && backPressedToken != 0) {
            getBackPressedDispatcher().cancel(backPressedToken);
            backPressedToken = 0;
        }
    }

    public BackPressedDispatcher getBackPressedDispatcher() {
        return getTemplate() != null ? getTemplate().getBackPressedDispatcher() : null;
    }

    public void onHide() {
        onPlayStop();
    }

    public void onShow() {
        onPlayStart();
    }

    /**
     * Navigation uses the uid and userType taken from the returned user info, not the uid
     * argument.
     */
    public void openUserProfile(long uid) {
        final ShenquPersonInfoHandlerApi infoHandlerApi = CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class);
        // Assumes the host activity is a BaseActivity. Navigation happens only when user info
        // comes back non-null while the fragment is still attached.
        infoHandlerApi.requestEntUserInfo(((BaseActivity) getActivity()).getLinkDialog(), false, uid, new ShenquPersonInfoHandlerApi.EntInfoListener() {

                    @Override
                    public void onRetrieve(EntUserInfo userInfo) {
                        if (userInfo != null && getActivity() != null) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile((BaseActivity) getActivity(), userInfo.uid, userInfo.userType);
                        }
                    }

                }
        );
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }
}
