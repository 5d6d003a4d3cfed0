/*
 * Shows a full-width guide popup, 153 dp high, that slides in from the bottom and invites the user
 * to a co-play or script-play video. The label type chosen in the constructor picks the logo and
 * the tip text. The "iknow" button closes the popup. showGuide places it relative to an anchor
 * view that is already attached to a window.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;

public class CoPlayGuidePopupWindow extends PopupWindow {
    /**
     * Defaults to CO_PLAY; any value other than SCRIPT_PLAY gets the co-play logo and text.
     */
    private long labelType = SmallVideoLabelType.CO_PLAY.getValue();

    public CoPlayGuidePopupWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CoPlayGuidePopupWindow(Context context, long labelType) {
        super(context);
        this.context = context;
        this.labelType = labelType;
        initViews();
    }

    private Context context;
    private View guideView;

    private void initViews() {
        guideView = LayoutInflater.from(context).inflate(R.layout.layout_co_play_guide, null);
        setContentView(guideView);
        setupWindow();
        guideView.findViewById(R.id.iknow).setOnClickListener(v -> {
            dismiss();
        });
        // Content is fixed once, at construction, so changing the label type later would need a
        // new popup.
        if (SmallVideoLabelType.SCRIPT_PLAY.getValue() == labelType) {
            ((YYImageView) guideView.findViewById(R.id.show_logo)).setImageResource(R.drawable.video_script_logo);
            ((TextView) guideView.findViewById(R.id.tv_tips)).setText("想和我对飙演技吗？来和我一起演吧~");
        } else {
            ((YYImageView) guideView.findViewById(R.id.show_logo)).setImageResource(R.drawable.co_play_guide_title);
            ((TextView) guideView.findViewById(R.id.tv_tips)).setText("小视频有新花样，和我一起合演吧");
        }
    }

    private void setupWindow() {
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setHeight((int) DensityUtils2.dpToPx(153.0F, context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.bottom_in_bottom_out);
        // This transparent drawable replaces the translucent black one set above, so the popup
        // window itself has no tint.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showGuide(View anchorView) {
        Logger.info("CoPlayListPopup", "show CoPlayGuidePopup");
        // Without a window token the anchor is not attached yet, and showing the popup would fail,
        // so the call is skipped.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            Logger.warn("CoPlayListPopup", "show CoPlayGuidePopup, anchorView error");
            return;
        }
        if (!isShowing()) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            Context context = anchorView.getContext();
            // With BOTTOM gravity, y is measured up from the screen bottom, so the popup's bottom
            // edge sits 52 dp below the anchor's top. For example, with a 1920 px screen, an
            // anchor top at 1500 and 52 dp = 156 px, y = 264 and the bottom edge is at 1656.
            showAtLocation(anchorView, Gravity.BOTTOM, 0, screenHeight - location[1] - DensityUtils.dip2px(context, 52.0F));
        }
    }
}
