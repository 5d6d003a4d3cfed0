/*
 * Shows an animated like view and, only in full-screen mode, a like button with a count for the
 * ShortVideoController's current video. requestLikeState re-reads the current detail, shows the
 * count and asks LikeCore whether the logged-in user already liked it; the answer arrives in
 * onIsLikeResult and sets liked. A button tap always raises the controller's count but sends
 * addLike only while liked is false. Each count-changed event plays one like animation,
 * onScreenChange resizes the animation view and toggles the button, and onStop flushes the
 * controller's pending likes.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;

public class ShortVideoLikeComponent extends ShortVideoComponent implements ShortVideoPlayBehavior {
    private ShortVideoLikeView likeView;
    private View               likeLayout;
    private TextView           likeCountView;

    private ShenquDetailMarshall detail;
    /**
     * Guards addLike: set by the first tap or by the like service's answer for the current detail.
     */
    private boolean liked;

    /**
     * Stored on every onScreenChange so the button's visibility can be applied in onCreateView.
     */
    private boolean fullScreen;

    public static ShortVideoLikeComponent newInstance() {
        return new ShortVideoLikeComponent();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged(){
        // A new current video triggers a new like-state query, which also replaces detail.
        requestLikeState();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoLikeCountChanged() {
        likeCountView.setText(ShortVideoController.getInstance().getDurationText());
        // Each count-changed event plays one like animation, whatever caused the change.
        updateLikeCount(1);
    }

    private void requestLikeState() {
        detail = ShortVideoController.getInstance().getDetailMarshall();
        if (detail != null) {
            likeCountView.setText(ShortVideoController.getInstance().getDurationText());
            long uid = LoginUtil.getUid();
            // The query is skipped for a uid of 0, so liked keeps its previous value.
            if (uid != 0) {
                ICoreManagerBase.getCore(LikeCore.class).isLike(uid, detail.resId.longValue(), 2L);
                Logger.info(this, "reqISLike uid=%d,resId=%d,resType=%d", new Object[]{uid, detail.resId.longValue(), 2});
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_shortvideo_like, container, false);
        likeView = (ShortVideoLikeView) contentView.findViewById(R.id.favor_layout);

        likeLayout = contentView.findViewById(R.id.like_layout);
        // Button visibility follows the stored fullScreen value, then onScreenChange below sets it
        // again.
        likeLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogined()) {
                    showDefaultLoginDialog();
                    return;
                }
                // Same rules as the data panel's praise button: login required, counter raised on
                // every tap, addLike sent once while liked is false.
                ShenquStatistics.reportEvent("0008", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                ShortVideoController.getInstance().addLikeCount(1);
                if (!liked && detail != null) {
                    LikeCore likeCore = ICoreManagerBase.getCore(LikeCore.class);
                    likeCore.addLike(detail.resId.longValue(), 2L);
                    liked = true;
                }
            }
        });

        likeCountView = (TextView) contentView.findViewById(R.id.like_count);

        detail = ShortVideoController.getInstance().getDetailMarshall();

        // requestLikeState re-reads the detail and needs likeCountView, so it must run after the
        // lookup above.
        requestLikeState();
        // Called after likeView and likeLayout are assigned, so both null-guarded branches of
        // onScreenChange run; the state passed in is the controller's keyboard visibility.
        onScreenChange(ShortVideoController.getInstance().isKeyboardVisible());

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        likeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        likeView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        likeView.stop();
        // Pending likes held by the controller are flushed whenever the panel stops.
        ShortVideoController.getInstance().flushPendingLikes();
    }

    private void updateLikeCount(long change) {
        // Zero or negative changes play no animation.
        if (change > 0) {
            likeView.playLikes(change);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onScreenChange(boolean isFullScreen) {
        fullScreen = isFullScreen;

        // The event can arrive before the view exists; then only fullScreen is recorded, and
        // onCreateView applies it later.
        if (likeView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) likeView.getLayoutParams();
            if (isFullScreen) {
                // Full screen uses a -20 dp bottom margin and a view sized 140 x 315 dp in
                // portrait or 80 x 250 dp otherwise.
                lp.bottomMargin =(int) DensityUtils2.dipToPx(-20, getContext());
                if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                    lp.width = (int) DensityUtils2.dipToPx(140, getContext());
                    lp.height = (int) DensityUtils2.dipToPx(315, getContext());
                } else {
                    lp.width = (int) DensityUtils2.dipToPx(80, getContext());
                    lp.height = (int) DensityUtils2.dipToPx(250, getContext());
                }
            } else {
                // Outside full screen the view is 80 x 200 dp with a 10 dp bottom margin, whatever
                // the orientation.
                lp.width = (int) DensityUtils2.dipToPx(80, getContext());
                lp.height = (int) DensityUtils2.dipToPx(200, getContext());
                lp.bottomMargin =(int) DensityUtils2.dipToPx(10, getContext());
            }
            likeView.setLayoutParams(lp);
        }

        if (likeLayout != null) {
            likeLayout.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ComponentDimension getDimension() {
        return null;
    }

    @CoreEvent(coreClientClass = ILikeClient.class)
    public void onIsLikeResult(boolean isLike, long uid, long resId, long resType) {
        // Answers for any resource other than the current detail are ignored.
        if (detail != null && resId == detail.resId.longValue()) {
            Logger.info(this, "onIsLikeResult isLiked = " + isLike);
            liked = isLike;
        }
    }
}
