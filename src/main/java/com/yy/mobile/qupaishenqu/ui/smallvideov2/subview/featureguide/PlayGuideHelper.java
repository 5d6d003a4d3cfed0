/*
 * Shows a one-time feature guide overlay over the video player, in either a script-play or a
 * co-play variant that share the same inflated view and differ only in logo and text. Each variant
 * is shown at most once per install through a stored preference flag, and at most once per helper
 * through an in-memory flag. The constructor locates the ViewStub in the parent; if that fails,
 * every show call becomes a no-op. The co-play variant also needs play info set beforehand and
 * must pass the checks in canCoPlay.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.featureguide;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.util.log.YLog;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.foundation.ITinyVideoConfigCore;

public class PlayGuideHelper {
    private SmallVideoPlayInfo playInfo;
    private boolean stubFound;
    private boolean scriptGuideShown;
    private boolean coPlayGuideShown;
    private ViewStub guideStub;
    private boolean guideInflated;
    private View guideView;
    private TextView tipsText;
    private ImageView logoImage;

    public PlayGuideHelper(ViewParent parent) {
        // A parent that is not a View makes the cast throw; the catch turns that into stubFound
        // false instead of a crash.
        try {
            View v = (View) parent;
            guideStub = (ViewStub) v.findViewById(R.id.vs_play_feature_guide);
            stubFound = true;
        } catch (Throwable t) {
            YLog.error("SmallVideoFeatureGuideH", "find view stub error: %s", t);
            stubFound = false;
        }
    }

    public void setPlayInfo(SmallVideoPlayInfo smallVideoPlayInfo) {
        this.playInfo = smallVideoPlayInfo;
    }

    public void showScriptPlayGuide() {
        if (!stubFound) {
            return;
        }
        if (scriptGuideShown) {
            return;
        }
        // The stored flag keeps this guide from reappearing across app restarts.
        boolean hasShown = PreferenceManager.instance().getBoolean("PREF_HAS_SHOW_SCRIPT_PLAY_GUIDE", false);
        if (!hasShown) {
            scriptGuideShown = true;
            showScriptGuideContent();
            PreferenceManager.instance().putBoolean("PREF_HAS_SHOW_SCRIPT_PLAY_GUIDE", true);
        }
    }

    public void showCoPlayGuide() {
        if (!stubFound) {
            return;
        }
        if (coPlayGuideShown) {
            return;
        }
        boolean hasShown = PreferenceManager.instance().getBoolean("PREF_HAS_SHOW_CO_PLAY_GUIDE", false);
        // Without play info canCoPlay returns false, so nothing is shown or stored and a later
        // call can still show the guide.
        if (!hasShown && canCoPlay()) {
            coPlayGuideShown = true;
            showCoPlayGuideContent();
            PreferenceManager.instance().putBoolean("PREF_HAS_SHOW_CO_PLAY_GUIDE", true);
        }
    }

    /**
     * Does nothing until a guide has been inflated.
     */
    public void hideGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    private void showCoPlayGuideContent() {
        ensureGuideInflated();
        logoImage.setImageResource(R.drawable.co_play_guide_title);
        tipsText.setText("小视频有新花样，和我一起合演吧");
    }

    private void showScriptGuideContent() {
        ensureGuideInflated();
        logoImage.setImageResource(R.drawable.video_script_logo);
        tipsText.setText("想和我对飙演技吗？来和我一起演吧~");
    }

    private void ensureGuideInflated() {
        // A ViewStub can be inflated only once, so later shows just make the existing view visible
        // again.
        if (guideInflated) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideInflated = true;
            guideView = guideStub.inflate();
            tipsText = (TextView) guideView.findViewById(R.id.tv_tips);
            logoImage = (ImageView) guideView.findViewById(R.id.show_logo);

            // Both the confirm button and a tap anywhere on the overlay hide it; the view is kept
            // for reuse.
            guideView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                }
            });

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                }
            });
        }
    }

    private boolean canCoPlay() {
        if (playInfo == null) {
            return false;
        }
        boolean showPlayBtn = playInfo.canCoPlay;
        boolean isCoPlaySwitchOpened = ICoreManagerBase.getCore(ITinyVideoConfigCore.class).isTinyVideoCoPlaySwitchOpened();
        long resourceType = playInfo.resourceType;
        // Co-play requires API 18 or newer, the item's own canCoPlay flag, the switch from
        // ITinyVideoConfigCore, and a resource type other than script play or basketball; an item
        // whose resourceType equals SCRIPT_PLAY's value is refused even when both flags are true.
        boolean enableCoPlay = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                && showPlayBtn && isCoPlaySwitchOpened
                && resourceType != SmallVideoLabelType.SCRIPT_PLAY.getValue()
                && resourceType != SmallVideoLabelType.BasketballGame.getValue();
        if (!enableCoPlay) {
            YLog.info("SmallVideoFeatureGuideH",
                    "can not co play, marshall: %s, isTinyVideoCoPlaySwitchOpened: %b",
                    playInfo, isCoPlaySwitchOpened);
        }
        return enableCoPlay;
    }
}
