/*
 * Contract for share cards: attachToContainer builds the view into a container, bindData fills it,
 * and getView returns it.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.share;

import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;

public interface ShareStrategy<T extends BasketballBaseEntity> {
    void bindData(T data);
    View getView();
    void attachToContainer(ViewGroup container);
}
