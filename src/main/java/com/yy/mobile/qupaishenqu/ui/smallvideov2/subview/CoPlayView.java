/*
 * Shows a tappable info line for a video with co-players; a tap logs a statistics event and opens
 * a popup listing them. setPlayInfo supplies both the play info used for the event and the user
 * list the popup shows. setSmallPlayInteractor supplies the interactor that receives the uid of a
 * user picked in the popup. The popup is built on the first tap, reused afterwards, and opens only
 * when the view's context is an Activity with a window.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideo.CoPlayListPopup;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreFactory;
import com.garvato.core.shenqu.CoPlayUserInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoPlayView extends FrameLayout implements View.OnClickListener {
    /**
     * Starts empty, so a tap before setPlayInfo shows an empty list; setPlayInfo then replaces the
     * reference with the play info's coPlayOwners list.
     */
    private List<CoPlayUserInfo> userList = new ArrayList<>();
    private TextView infoView;
    private CoPlayListPopup coPlayPopup;
    private SmallVideoPlayInfo playInfo;
    private SmallVideoInteractor interactor;

    public CoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_co_play, this);
        infoView = (TextView) findViewById(R.id.tv_co_play_info);
        infoView.setOnClickListener(this);
    }

    private void showCoPlayList() {
        Logger.info("CoPlayView", "showCoPlayListPopup");

        reportCoPlayClick();

        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The popup is created on first show only, and the listener reads the interactor field
            // at selection time, so a later setSmallPlayInteractor still takes effect.
            if (coPlayPopup == null) {
                coPlayPopup = new CoPlayListPopup(activity);
                coPlayPopup.setOnUserSelectListener(new CoPlayListPopup.OnUserSelectListener() {
                    @Override
                    public void onUserSelected(CoPlayUserInfo info) {
                        interactor.setLikeCount(info.uid);
                    }
                });
            }
            Window window = activity.getWindow();
            if (window != null) {
                coPlayPopup.show(window.getDecorView(), userList);
            }
        }
    }

    private void reportCoPlayClick() {
        Map<String, String> map = new HashMap<>();
        // key1 carries the resource id, or an empty value when no play info is set, and the event
        // is sent either way.
        map.put("key1", playInfo == null ? "" : "" + playInfo.resId);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginUtil.getUid(), "53002", "0013", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_co_play_info:
                showCoPlayList();
                break;
        }
    }

    public void setSmallPlayInteractor(SmallVideoInteractor interactor) {
        this.interactor = interactor;
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
        // playInfo must be non-null here, because its coPlayOwners field is read directly.
        userList = playInfo.coPlayOwners;
    }
}
