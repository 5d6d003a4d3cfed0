/*
 * Title strip of the short-video player. It hides the base title parts at creation, then on each
 * data-change event shows the current video's title taken from the ShortVideoController. The
 * overrides below supply ShortVideoTitleSecondComponent as its detail panel and 0003 as its report
 * code to the base component. With no current detail it calls onPlayStop instead.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;

/**
 * Component for media title show.
 */
public class ShortVideoTitleComponent extends ShortVideoFirstBaseComponent {


    @Override
    protected ShortVideoSecondBaseComponent createSecondComponent() {
        return ShortVideoTitleSecondComponent.newInstance();
    }

    @Override
    protected String getReportCode() {
        return "0003";
    }

    public static ShortVideoTitleComponent newInstance() {
        return new ShortVideoTitleComponent();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        updateTitle();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All title extras start hidden and the title unclickable until updateTitle finds a
        // description.
        titleMsgText.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        goIcon.setVisibility(View.GONE);
        titleView.setClickable(false);
        return super.createContentView(inflater, container, savedInstanceState);
    }

    private void updateTitle() {
        ShenquDetailMarshall detail = ShortVideoController.getInstance().getDetailMarshall();
        if (detail != null) {
            onPlayStart();
            // Song name or description get the big left padding; the owner placeholder gets the
            // small one.
            if (!StringUtils.isNullOrEmpty(detail.songname)) {
                titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.shortvideo_title_padding_left_big), 0, 0, 0);
                titleText.setText(detail.songname);
            } else if (!StringUtils.isNullOrEmpty(detail.resdesc)) {
                titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.shortvideo_title_padding_left_big), 0, 0, 0);
                titleText.setText(detail.resdesc);
            } else {
                titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.shortvideo_title_padding_left_small), 0, 0, 0);
                titleText.setText("【" + detail.ownername + "】分享的短拍");
            }

            // Only a non-empty description makes the title clickable and shows goIcon; INVISIBLE
            // keeps the icon's space so the row does not shift.
            if (!StringUtils.isNullOrEmpty(detail.resdesc)) {
                titleView.setClickable(true);
                goIcon.setVisibility(View.VISIBLE);
            } else {
                titleView.setClickable(false);
                goIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            onPlayStop();
        }
    }

    public ComponentDimension getComponentDimension() {
        return null;
    }
}
