/*
 * Builds the short-video page. init creates a container fragment and seven components, and sets
 * the container as the select listener of the title, data, user-info, recommend and comment
 * components. It keys each component by its layout area id in a SparseArray, hands the array to
 * the container and applies the template. getFragment and getComponents read that container, so
 * init must run first.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserInfoPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;

import java.util.List;

public class ShortVideoComponentRoot implements IComponentRoot {

    ShortVideoComponentContainer componentContainer;


    Template template;

    /**
     * Each call builds a new container and new components, replacing any from an earlier call.
     */
    public void init(Template template) {
        SparseArray<IComponent> sparseArray;
        this.template = template;
        this.componentContainer = new ShortVideoComponentContainer();
        SparseArray<IComponent> newArray = new SparseArray<>();
        ShortVideoPlayerContainer playerContainer = ShortVideoPlayerContainer.newInstance();
        ShortVideoTitleComponent titleComponent = ShortVideoTitleComponent.newInstance();
        titleComponent.setShown(true);
        titleComponent.setSelectListener(this.componentContainer);

        ShortVideoDataComponent dataComponent = ShortVideoDataComponent.newInstance();
        dataComponent.setShown(true);
        dataComponent.setSelectListener(this.componentContainer);

        ShortVideoUserInfoComponent userInfoComponent = ShortVideoUserInfoComponent.newInstance();
        userInfoComponent.setShown(true);
        // Passes the divider view id along with the component.
        userInfoComponent.setHiddenViewId(R.id.user_info_divide);
        userInfoComponent.setSelectListener(this.componentContainer);


        ShortVideoRecommendComponent recommendComponent = ShortVideoRecommendComponent.newInstance();
        recommendComponent.setShown(true);
        recommendComponent.setHiddenViewId(R.id.recommend_divide);
        recommendComponent.setSelectListener(this.componentContainer);


        ShortVideoCommentComponent commentComponent = ShortVideoCommentComponent.newInstance();
        commentComponent.setShown(true);
        commentComponent.setHiddenViewId(R.id.danmu_divide);
        commentComponent.setSelectListener(this.componentContainer);



        ShortVideoChatComponent chatComponent = ShortVideoChatComponent.newInstance();
        chatComponent.setShown(true);

        VideoUserInfoPopupComponent userInfoPopupComponent =  VideoUserInfoPopupComponent.newInstance(-1L);
        userInfoPopupComponent.setShown(true);

        sparseArray = newArray;
        // The popup is keyed by 0 rather than a layout area id; the comment adapter finds it by
        // class through Template.getComponent.
        sparseArray.put(0,userInfoPopupComponent);
        sparseArray.put(R.id.playerArea, playerContainer);
        sparseArray.put(R.id.titleArea, titleComponent);
        sparseArray.put(R.id.dataArea, dataComponent);
        sparseArray.put(R.id.userInfoArea, userInfoComponent);
        sparseArray.put(R.id.recommendArea, recommendComponent);
        sparseArray.put(R.id.danmuArea,commentComponent);
        sparseArray.put(R.id.inputArea, chatComponent);
        // The components are set before the template is applied.
        this.componentContainer.setComponents(sparseArray);
        this.componentContainer.applyTemplate(template);
    }

    public Fragment getFragment() {
        return this.componentContainer;
    }

    public List<IComponent> getComponents() {
        return this.componentContainer.getAllComponents();
    }
}
