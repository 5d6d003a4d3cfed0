/*
 * Callbacks that SmallVideoCommonPresenter drives on its attached view: a page of videos with a
 * more-pages flag, an error text, and a mobile-network tip.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

import java.util.List;

public interface SmallVideoCommonView extends MvpView{

    void showVideoList(List<SmallVideoPlayInfo> result, boolean hasMore);

    void showError(String error);

    void showMobileNetworkTip();

}
