/*
 * Shows a one-line co-play summary on a short-video detail page and opens a popup listing the
 * co-play users when it is tapped. showDetail stores the detail, extracts its co-play users, finds
 * the first primary author and keeps a deduplicated user list. The line is shown only when that
 * list is non-empty and a primary author exists. A tap sends a statistics event with the current
 * resId, then creates the popup once and shows it over the activity's decor view with the stored
 * users. Picking a user opens the user popup behavior with that user's uid.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.CoPlayListPopup;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.ShenquDetailView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreFactory;
import com.garvato.core.shenqu.CoPlayUserInfo;
import com.garvato.core.shenqu.ShenquDetailExtendInfo;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 短视频详情页面的合拍信息fragment
 * 聚合了合拍的总的提示文本
 */
public class CoPlayFragment extends BaseBehaviorFragment implements View.OnClickListener,
        ShenquDetailView {
    private TextView infoTextView;
    private View rootView;

    /**
     * Holds the last detail passed to showDetail, which may be null; it is read when the entry
     * click is reported.
     */
    private ShenquDetailMarshall detailMarshall;

    // 当前详情页的合拍用户列表
    private List<CoPlayUserInfo> coPlayUsers = new ArrayList<>();

    /**
     * Created on the first tap and reused after that, along with its user-select listener.
     */
    private CoPlayListPopup coPlayPopup;

    public static Fragment newInstance() {
        return new CoPlayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_co_play, container, false);
        infoTextView = rootView.findViewById(R.id.tv_co_play_info);
        // The fragment handles the click itself, and onClick dispatches by view id.
        infoTextView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void showDetail(ShenquDetailMarshall detailMarshall) {
        Logger.info("CoPlayFragment", "updateCoPlayInfo: " + detailMarshall);
        this.detailMarshall = detailMarshall;
        // A null detail leaves the previous text, visibility and user list in place.
        if (detailMarshall != null) {
            List<CoPlayUserInfo> users = ShenquDetailExtendInfo.getCoPlayUsers(detailMarshall);
            // The primary author is looked up in the raw list before duplicates are removed.
            CoPlayUserInfo primaryUser = findPrimaryUser(users);
            coPlayUsers = dedupeUsers(users);
            int coPlayUserSize = CollectionUtils.size(coPlayUsers);
            // 判断当前短视频是否是合拍视频
            boolean isCoPlayVideo = coPlayUserSize > 0;
            if (isCoPlayVideo && primaryUser != null) {
                infoTextView.setVisibility(View.VISIBLE);
                // 如果要合拍的用户名超过5字，只显示5字
                String userName = primaryUser.name;
                int nameWordCount = CollectionUtils.length(userName);
                // A name longer than five is cut; for example, a seven-character name becomes its
                // first five characters followed by "...".
                if (nameWordCount > 5) {
                    userName = userName.substring(0, 5) + "...";
                }
                // The name is HTML-escaped before it is wrapped in bold tags, so markup characters
                // in it show as text when Html.fromHtml renders the line.
                String namePart = "<b>" + TextUtils.htmlEncode(userName) + "</b>";
                String text = String.format(Locale.CHINA, "有 %s 等%d人参与合演", namePart,
                        coPlayUserSize);
                Logger.info("CoPlayFragment", "show co play info， text: %s", text);
                infoTextView.setText(Html.fromHtml(text));
            } else {
                Logger.info("CoPlayFragment", "hide co play info, isCoPlayVideo: %b, " +
                        "primaryUser: %s", isCoPlayVideo, primaryUser);
                infoTextView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    private CoPlayUserInfo findPrimaryUser(List<CoPlayUserInfo> users) {
        if (CollectionUtils.size(users) > 0) {
            for (CoPlayUserInfo user : users) {
                if (user.isPrimaryAuthor()) {
                    return user;
                }
            }
        }
        Logger.error("CoPlayFragment", "primary user is null");
        return null;
    }

    /**
     * 去除重复的合拍用户，保持原有顺序
     */
    private List<CoPlayUserInfo> dedupeUsers(List<CoPlayUserInfo> users) {
        // A list of zero or one user is returned as given, without a copy.
        List<CoPlayUserInfo> newUsers = users;
        if (CollectionUtils.size(newUsers) > 1) {
            List<CoPlayUserInfo> tmpUsers = new ArrayList<>(users);
            // LinkedHashSet keeps the first occurrence of each user in insertion order, and
            // equality follows CoPlayUserInfo's equals and hashCode.
            Set<CoPlayUserInfo> uniqueUserSet = new LinkedHashSet<>();
            uniqueUserSet.addAll(tmpUsers);
            tmpUsers.clear();
            tmpUsers.addAll(uniqueUserSet);
            newUsers = tmpUsers;
        }
        return newUsers;
    }

    private void showCoPlayListPopup() {
        Logger.info("CoPlayFragment", "showCoPlayListPopup");
        reportCoPlayEntryClick();
        // With no activity nothing is shown, but the click has already been reported.
        Activity activity = getActivity();
        if (activity != null) {
            if (coPlayPopup == null) {
                coPlayPopup = new CoPlayListPopup(activity);
                coPlayPopup.setOnUserSelectListener(new CoPlayListPopup.OnUserSelectListener() {
                    @Override
                    public void onUserSelected(CoPlayUserInfo user) {
                        // The user popup behavior is looked up on each selection, so the one
                        // present at that moment is used.
                        SmallVideoUserPopupComponent popup = findBehavior(SmallVideoUserPopupComponent.class);
                        if (popup == null || user == null) {
                            Logger.error("CoPlayFragment", "click user popup failed, popup: %s," +
                                    " user: %s", popup, user);
                            return;
                        }
                        Bundle args = new Bundle();
                        // The selected user's uid is passed under the extra_uid key.
                        args.putLong("extra_uid", user.uid);
                        popup.showWithArgs(args);
                    }
                });
            }

            Window window = activity.getWindow();
            if (window != null) {
                // Shows the users stored by the latest showDetail call.
                coPlayPopup.show(window.getDecorView(), coPlayUsers);
            }
        }
    }

    /**
     * Does nothing if the popup has never been created.
     */
    public void dismissCoPlayPopup() {
        if (coPlayPopup != null) {
            coPlayPopup.dismiss();
        }
    }

    private void reportCoPlayEntryClick() {
        Map<String, String> params = new HashMap<>();
        // key1 is sent empty when no detail has been shown yet.
        params.put("key1", detailMarshall == null ? "" : detailMarshall.resId + "");
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0013", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_co_play_info:
                showCoPlayListPopup();
                break;
        }
    }
}
