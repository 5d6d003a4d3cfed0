/*
 * Base presenter that registers itself as an `ICoreManagerBase` client when a view attaches and
 * unregisters when it detaches, holding the view only in between. Subclasses should check
 * `isViewAttached` before using `view`, and `onDestroy` only detaches. `toProtocolString` returns
 * null when no ent core is available.
 */
package com.yy.mobile.qupaishenqu.ui.camera.base.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.protos.IEntProtocol;

/**
 * MVPpresenter 基类
 */
public class BasePresenter<T extends MvpView> implements Presenter<T> {

    protected T view;

    @Override
    public void attachView(T mvpView) {
        ICoreManagerBase.addClient(this);
        view = mvpView;
    }

    @Override
    public void detachView() {
        ICoreManagerBase.removeClient(this);
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Teardown when the screen goes away: the view is detached and events stop.
     */
    public void onDestroy() {
        detachView();
    }

    protected String toProtocolString(IEntProtocol protocol) {
        if (ICoreManagerBase.getEntCore() != null) {
            return ICoreManagerBase.getEntCore().formatProtocol(protocol);
        }

        return null;
    }

}
