/*
 * Marker view contract for small-video screens, adding nothing to MvpView.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.contract;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

public interface SmallVideoContract extends MvpView {
}
