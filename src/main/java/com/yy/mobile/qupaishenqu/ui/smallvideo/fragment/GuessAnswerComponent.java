/*
 * Shows a centred popup with the result of a guess-word round: the correct answer, the user's
 * answer, the user's rank, the cached location and the user's avatar. The factory methods copy
 * fields of a GuessWordAnswerInfo, and optionally a ShenquDetailMarshall, into the fragment
 * arguments. onCreateView reads those arguments back, fills the text views and wires the close,
 * more-rank and share controls. onCreateDialog gives the window a fixed 264×277 dp size that a
 * touch outside cannot dismiss. Sharing needs the detail object, so only the two-argument factory
 * makes the share control do anything beyond logging.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.memoryrecycle.views.YYLinearLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.io.Serializable;

public class GuessAnswerComponent extends BasePopupComponent {

    private View rootView;

    private TextView titleText;
    private TextView resultText;
    private TextView rankText;
    private TextView addressText;
    private LinearLayout moreRankLayout;
    private RecycleImageView logoImage;
    private StringBuilder addressBuilder;
    private String avatarUrl;
    private ShenquDetailMarshall detailMarshall;

    /**
     * These defaults stand when no arguments are set, and the reads in onCreateView use the same
     * "0" fallbacks; a userIndex of "0" is later shown as "500+".
     */
    private String videoTitle = "0";
    private String userUrl = "0";
    private String userIndex = "0";
    private String userPercent = "0";
    private String userTotal = "0";
    private String guessWebRank = "";

    /**
     * Stores only the string fields, so detailMarshall stays null and the share control just logs
     * and returns. The keys here must match the ones read in onCreateView: correctIndex goes to
     * the title key and answer goes to the user-url key.
     */
    public static GuessAnswerComponent newInstance(GuessWordAnswerInfo guessWordAnswerInfo) {
        GuessAnswerComponent guessAnswerComponent = new GuessAnswerComponent();
        Bundle args = new Bundle();
        args.putString("extra_video_title", guessWordAnswerInfo.correctIndex);
        args.putString("extra_user_url", guessWordAnswerInfo.answer);
        args.putString("extra_user_index", guessWordAnswerInfo.rank);
        args.putString("extra_user_percent", guessWordAnswerInfo.rankPercent);
        args.putString("extra_user_total", guessWordAnswerInfo.totalCorrect);
        args.putString("extra_guess_web_rank", guessWordAnswerInfo.rankUrl);
        guessAnswerComponent.setArguments(args);
        return guessAnswerComponent;
    }

    /**
     * Same as the one-argument factory, but it also stores the detail object as a Serializable,
     * which makes the share control work.
     */
    public static GuessAnswerComponent newInstance(ShenquDetailMarshall detailData, GuessWordAnswerInfo guessWordAnswerInfo) {
        GuessAnswerComponent guessAnswerComponent = new GuessAnswerComponent();
        Bundle args = new Bundle();
        args.putString("extra_video_title", guessWordAnswerInfo.correctIndex);
        args.putString("extra_user_url", guessWordAnswerInfo.answer);
        args.putString("extra_user_index", guessWordAnswerInfo.rank);
        args.putString("extra_user_percent", guessWordAnswerInfo.rankPercent);
        args.putString("extra_user_total", guessWordAnswerInfo.totalCorrect);
        args.putString("extra_guess_web_rank", guessWordAnswerInfo.rankUrl);
        args.putSerializable("extra_shenqu_detail_marshall", detailData);
        guessAnswerComponent.setArguments(args);
        return guessAnswerComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_guessanswer_layout, container, false);

        if (getArguments() != null) {
            // Bundle.getString with a default returns the default both when the key is missing and
            // when it maps to null, so a null field in the info object shows up as "0", or as ""
            // for the rank link.
            videoTitle = getArguments().getString("extra_video_title", "0");
            userUrl = getArguments().getString("extra_user_url", "0");
            userIndex = getArguments().getString("extra_user_index", "0");
            userPercent = getArguments().getString("extra_user_percent", "0");
            userTotal = getArguments().getString("extra_user_total", "0");
            guessWebRank = getArguments().getString("extra_guess_web_rank", "");
            Serializable detailDataObj = getArguments().getSerializable("extra_shenqu_detail_marshall");
            // An absent key gives null here, which is the case the share click handler checks for.
            detailMarshall = detailDataObj != null ? (ShenquDetailMarshall) detailDataObj : null;
        }

        titleText = (TextView) rootView.findViewById(R.id.guess_answer_tile);
        resultText = (TextView) rootView.findViewById(R.id.guess_answer_result);
        rankText = (TextView) rootView.findViewById(R.id.guess_answer_rank);
        addressText = (TextView) rootView.findViewById(R.id.guess_answer_adr);
        moreRankLayout = (YYLinearLayout) rootView.findViewById(R.id.more_rank);


        // The address is built only when a province is cached; otherwise the address text keeps
        // whatever the layout sets. The parts are joined with no separators, and the recent POI
        // name takes the place of the street when it is non-null.
        LocationCache locationCache = ICoreManagerBase.getCore(ILocationCore.class).getCacheLocation();
        addressBuilder = new StringBuilder();
        if(locationCache != null && !StringUtils.isEmpty(locationCache.province)){
            addressBuilder.append(locationCache.province);
            addressBuilder.append(locationCache.city);
            addressBuilder.append(locationCache.district);
            String street = locationCache.latelyLocationCachePoisName == null ? locationCache.street : locationCache.latelyLocationCachePoisName;
            addressBuilder.append(street);
            addressText.setText(addressBuilder.toString());
        }

        // The value "0" is treated as "not ranked" and shown as "500+"; any other value, such as
        // "37", is shown as it is.
        if("0".equals(userIndex)){
             rankText.setText(getString(R.string.tiny_video_guessword_rank, "500+"));
        }else {
            rankText.setText(getString(R.string.tiny_video_guessword_rank, userIndex));
        }

        // The answer line is formatted with the answer field, and the title is formatted with the
        // correctIndex value stored under the title key.
        resultText.setText(getString(R.string.tiny_video_guessword_anwer, userUrl));
        titleText.setText(getString(R.string.tiny_video_guessword_title, videoTitle));

        logoImage = (RecycleImageView) rootView.findViewById(R.id.guess_answer_logo);

        rootView.findViewById(R.id.guess_answer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Opens the rank link only when it is non-empty, then closes the popup in both cases.
        moreRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CollectionUtils.isNullOrEmpty(guessWebRank)) {
                    NavigationUtilApi navigationUtilApi = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
                    navigationUtilApi.navTo(getActivity(), guessWebRank);
                }
                dismiss();
            }
        });

        rootView.findViewById(R.id.guess_answer_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick drops repeated taps. When there is no detail object, the handler
                // logs and returns without closing, so the popup stays open.
                if (!ShenquCommonUtils.isRapidClick()) {
                    if (detailMarshall == null) {
                        Logger.info("GuessAnswerComponent", "shareVideo mDetailMarshall == null");
                        return;
                    }
                    ShenquShareManager.getInstance().share(getContext(), detailMarshall, null);
                    // The event is reported with the video's resId only after the share call has
                    // been made.
                    FunVideoStatistic.reportSmallVideoEvent("0207", "0008", detailMarshall.resId.toString());
                    dismiss();
                }
            }
        });

        // Picks the largest non-empty avatar URL in the order 640, 144, 100, then the plain icon
        // URL. With no current user, or with all four empty, avatarUrl stays null and no image is
        // loaded.
        IUserCore userCore = ICoreManagerBase.getCore(IUserCore.class);
        UserInfo userInfo = userCore.getCurrentUserInfo();
        if (userInfo != null) {
            if (!StringUtils.isEmpty(userInfo.iconUrl_640_640)) {
                avatarUrl = userInfo.iconUrl_640_640;
            } else if (!StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
                avatarUrl = userInfo.iconUrl_144_144;
            } else if (!StringUtils.isEmpty(userInfo.iconUrl_100_100)) {
                avatarUrl = userInfo.iconUrl_100_100;
            } else if (!StringUtils.isEmpty(userInfo.iconUrl)) {
                avatarUrl = userInfo.iconUrl;
            }
        }

        if (avatarUrl != null) {
            FaceHelperFactory.loadFace(avatarUrl, 0, FaceHelperFactory.FaceType.FriendFace, logoImage,
                    ImageOptions.defaultOptions(), 604111168);
        }

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window setup below runs on the dialog created by the superclass, before the window
        // is shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Touches outside do not close the popup, so it closes only through the close, more-rank
        // or a successful share control.
        dialog.setCanceledOnTouchOutside(false);
        //无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置对话框大小
        dialog.getWindow().setWindowAnimations(2131230725);
        dialog.getWindow().setBackgroundDrawableResource(2131427436);
        // The window is made fullscreen and centred, and its size is set in pixels converted from
        // 264×277 dp using the activity's density.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout((int)DensityUtils2.dip2px(264, getActivity()), (int)DensityUtils2.dip2px(277, getActivity()));

        return dialog;
    }

    /**
     * Only delegates to the superclass; no extra cleanup happens on close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
