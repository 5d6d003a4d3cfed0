/*
 * Detail panel for the current video, showing its song name, description, share count and praise
 * text, with share and praise buttons. It caches the controller's detail marshall at creation and
 * refreshes the cache on every data-change event. The like-check result updates a local liked
 * flag, but only for that cached video. Sharing reads the controller's current detail rather than
 * the cache.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;

public class ShortVideoTitleSecondComponent extends ShortVideoSecondBaseComponent {
    private TextView videoNameView;
    private TextView descriptionView;
    private View shareLayout;
    private View praiseLayout;
    private TextView shareCountView;
    private TextView praiseCountView;
    private ShenquDetailMarshall videoDetail;
    /**
     * Set once this panel has sent a like for the cached video, or when the like core reports it
     * as liked; while true, further addLike calls are skipped.
     */
    private boolean liked = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoDetail = ShortVideoController.getInstance().getDetailMarshall();
        View ret = inflater.inflate(R.layout.fragment_ugcplay_title_second, container, false);
        videoNameView = (TextView) ret.findViewById(R.id.ugcplay_video_name);
        descriptionView = (TextView) ret.findViewById(R.id.ugcplay_video_description);
        shareLayout = ret.findViewById(R.id.ugcplay_description_share_layout);
        praiseLayout = ret.findViewById(R.id.ugcplay_description_praise_layout);
        shareCountView = (TextView) ret.findViewById(R.id.ugcplay_description_share_count);
        praiseCountView = (TextView) ret.findViewById(R.id.ugcplay_description_praise_count);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports event 0006 and shares the controller's detail at click time, handing
                // shareCountView to ShenquShareManager along with it.
                ShenquStatistics.reportEvent("0006", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                ShenquDetailMarshall data = ShortVideoController.getInstance().getDetailMarshall();
                ShenquShareManager.getInstance().shareWithCountView(getContext(), data, shareCountView);
            }
        });

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users only get the login dialog; nothing is counted or reported.
                if (!isLogined()) {
                    showDefaultLoginDialog();
                } else {
                    ShenquStatistics.reportEvent("0008", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                    // The controller's like count goes up on every click, but addLike is sent only
                    // while liked is false and a detail is cached.
                    ShortVideoController.getInstance().addLikeCount(1);
                    if (!liked && videoDetail != null) {
                        ICoreManagerBase.getCore(LikeCore.class).addLike(videoDetail.resId.longValue(), 2L);
                        liked = true;
                    }
                }
            }
        });
        updateViews();
        return ret;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoLikeCountChanged() {
        // Praise text is refreshed from getDurationText, the same value updateViews shows.
        praiseCountView.setText(ShortVideoController.getInstance().getDurationText());
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // Re-caches the detail so later clicks and like results refer to the new video.
        videoDetail = ShortVideoController.getInstance().getDetailMarshall();
        updateViews();
    }

    public static ShortVideoTitleSecondComponent newInstance() {
        return new ShortVideoTitleSecondComponent();
    }

    @CoreEvent(coreClientClass = ILikeClient.class)
    public void onIsLikeResult(boolean isLiked, long reqId, long resId, long resType) {
        // Results for any other resource are ignored, so a late answer for a previous video leaves
        // liked unchanged.
        if (videoDetail != null && resId == videoDetail.resId.longValue()) {
            Logger.info(this, "onIsLikeResult isLiked = " + isLiked);
            liked = isLiked;
        }
    }

    private void updateViews() {
        if (videoDetail != null) {
            // The song name view collapses when empty; with no cached detail nothing is touched
            // and earlier text stays.
            if (!StringUtils.isNullOrEmpty(videoDetail.songname)) {
                videoNameView.setVisibility(View.VISIBLE);
                videoNameView.setText(videoDetail.songname);
            } else {
                videoNameView.setVisibility(View.GONE);
            }
            descriptionView.setText(videoDetail.resdesc);
            shareCountView.setText(videoDetail.getShareCount());
            praiseCountView.setText(ShortVideoController.getInstance().getDurationText());
        }
    }
}
