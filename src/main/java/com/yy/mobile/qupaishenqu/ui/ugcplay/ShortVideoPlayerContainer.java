/*
 * Hosts the player, danmu and like components in one container and resizes the player area when
 * the screen orientation changes. The components are built in setTemplate before the base class
 * receives the template. The layout field that gets resized is set in onCreateView, so the
 * orientation handler relies on the view having been created first.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.util.DensityUtils2;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IShenquClient;

import java.util.List;

/**
 * 短视频播放组件容器
 */
public class ShortVideoPlayerContainer extends ComponentContainer {
    private RelativeLayout playerContainerLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortvideo_player_container, container, false);
        playerContainerLayout = (RelativeLayout) rootView.findViewById(R.id.shortvideo_player_container);
        return rootView;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onScreenChange(boolean landscape) {
        // Landscape fills the parent; portrait uses the screen width and a 4:3 height, e.g. a
        // width of 1080 gives a height of 810.
        if (landscape) {
            playerContainerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainerLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainerLayout.requestLayout();
        } else {
            int width = DensityUtils2.getScreenWidth(getContext());
            playerContainerLayout.getLayoutParams().width = width;
            playerContainerLayout.getLayoutParams().height = (int) (width * 3 / 4f);
            playerContainerLayout.requestLayout();
        }
    }

    /**
     * The danmu component is registered under key 0 instead of a layout area id and is also handed
     * to the player as its inner component.
     */
    private void addComponents() {
        SparseArray<IComponent> templateComponents = new SparseArray<>();
        ShortVideoPlayerComponent playerComponent = ShortVideoPlayerComponent.newInstance();
        templateComponents.put(R.id.playerArea, playerComponent);
        ShortVideoDanmuComponent danmuComponent = ShortVideoDanmuComponent.newInstance();
        playerComponent.setInnerComponent(danmuComponent);
        templateComponents.put(0, danmuComponent);
        templateComponents.put(R.id.likeArea, ShortVideoLikeComponent.newInstance());
        setComponents(templateComponents);
    }

    @Override
    public void setTemplate(Template template) {
        // Components are set first so the base class already has them when it applies the
        // template.
        addComponents();
        super.setTemplate(template);
    }

    @Override
    public List<IComponent> getComponents() {
        return super.getComponents();
    }

    public static ShortVideoPlayerContainer newInstance() {
        return new ShortVideoPlayerContainer();
    }

}
