/*
 * Shows a popup for the PK basketball video, centred on an anchor view horizontally and on the
 * screen vertically. Mode 0 shows a loading layout with a download percentage, and any other mode
 * shows the score and combo values. The constructor registers the popup as a core client, so it
 * receives download progress and kick-off events. The download finish and error paths, kick-off,
 * the auto-dismiss task and a repeated showAtView call each close it and unregister it. Only mode
 * 1 closes itself three seconds after being shown.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.StrokeTextView;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;

public class PkBasketballGamePrePopup extends PopupWindow {
    private Context context;
    private ViewGroup contentView;
    private LinearLayout loadingLayout;
    private RelativeLayout vsInfoLayout;
    private StrokeTextView loadingRateView;
    private StrokeTextView scoreView;
    private StrokeTextView comboView;
    /**
     * Mode 0 selects the loading layout, any other value selects the score layout, and only 1
     * schedules the auto-dismiss; the -1 default is always overwritten by the constructor.
     */
    private int mode = -1;
    private String scoreValue = "0";
    private String comboValue = "0";

    public PkBasketballGamePrePopup(Context context, int mode) {
        // Used for popups with no result yet, so the score views show "0".
        this(context, mode, "0", "0");
    }
    public PkBasketballGamePrePopup(Context context, int mode, String scoreValue, String comboValue) {
        this.context = context;
        this.mode = mode;
        this.scoreValue = scoreValue;
        this.comboValue = comboValue;
        // Registration happens before any event can be handled, and it stays in effect until
        // unregister is called.
        ICoreManagerBase.addClient(this);
        // Inflated with no parent, so the root has no layout params until showAtView sets them
        // before measuring.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_pk_video_pre_popup, null, false);
        setContentView(contentView);
        initWindow();
        initViews();
        fillScores();
    }

    private void initWindow() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not touchable outside, so the activity below keeps input focus and
        // outside taps do not close the popup.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);

        update();
    }

    private void initViews() {
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.ll_loading);
        vsInfoLayout = (RelativeLayout) contentView.findViewById(R.id.ll_vs_info);
        loadingRateView = (StrokeTextView) contentView.findViewById(R.id.loading_rate);
        scoreView = (StrokeTextView) contentView.findViewById(R.id.tv_vs_score);
        comboView = (StrokeTextView) contentView.findViewById(R.id.tv_vs_combo);

        Typeface typeface = FontUtils.getTypeface(context, FontUtils.FontType.REFRIGERATOR_DELUXE_HEAVY);
        loadingRateView.setTypeface(typeface);
        scoreView.setTypeface(typeface);
        comboView.setTypeface(typeface);

        // Exactly one of the two layouts is visible, picked once here; the mode cannot change
        // afterwards.
        if (mode == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            vsInfoLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            vsInfoLayout.setVisibility(View.VISIBLE);

        }

    }

    private void fillScores() {
        // Concatenating with "" turns a null score into the text "null" rather than throwing.
        scoreView.setText(""
                + scoreValue);
        comboView.setText(""
                + comboValue);
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo info) {
        // The empty branch skips the debug line unless debug logging is enabled.
        if (Logger.isLogLevelAboveDebug()) {
        } else {
            Logger.debug("PKBasketballGamePrePopupWindow", "[onDownloadResponse]");
        }
        // A DOWNLOADING event with progress 42 shows "42%"; FINISH and ERROR both close and
        // unregister, and any other state is ignored.
        if (info.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (loadingRateView != null){
                loadingRateView.setText(info.downlaodProgress + "%");
            }
        } else if (info.state == IMusicStoreClient.DownLoadState.FINISH) {
            dismiss();
            unregister();
        } else if (info.state == IMusicStoreClient.DownLoadState.ERROR) {
            dismiss();
            unregister();
        }
    }

    public void showAtView(View view) {
        // If the popup is already showing, or the content view is null, the call closes and
        // unregisters it instead of showing it.
        if (!isShowing() && null != contentView) {
            // These values are replaced by the measured size or by the fallback below.
            int measuredWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            int measuredHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            try {
                // 注意：因为wrap_content一开始并不能正确的测量出View大小，所以在第一次显示之前需要先对它做测量操作
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(params);
                // Passing 0 for both specs means unspecified with no size limit, so the content
                // reports its natural wrap_content size.
                contentView.measure(0, 0);

                    measuredHeight = this.getContentView().getMeasuredHeight();
                    measuredWidth = this.getContentView().getMeasuredWidth();
            } catch (Throwable t) {
                Logger.info("PKBasketballGamePrePopupWindow", "[show] throwable=" + t);
                // If measuring throws, a fixed 220 by 160 dp size is used for positioning.
                measuredHeight = (int) DensityUtils2.dip2px(160, context);
                measuredWidth = (int) DensityUtils2.dip2px(220, context);
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The context must be a FragmentActivity here, or the cast throws.
            ScreenUtil.getInstance().init((FragmentActivity)context);
            // With the anchor at x 100, anchor width 200 and popup width 220, left is 100 + 100 -
            // 110 = 90; with screen height 1920 and popup height 160, top is 960 - 80 = 880.
            int left = location[0] + view.getWidth() / 2 - measuredWidth / 2;
            int top = ScreenUtil.getInstance().getScreenHeight() / 2 - measuredHeight / 2;
            // Gravity 0 means no gravity, so left and top are offsets from the screen's top-left
            // corner.
            showAtLocation(view, 0, left, top);
            scheduleAutoDismiss();
        } else {
            dismiss();
            unregister();

        }
    }

    private void scheduleAutoDismiss() {
        if (mode == 1) {
            // After three seconds the popup closes only if it is still showing and the activity is
            // still valid, but it is unregistered either way.
            TaskExecutor.postDelayed(new Runnable() {
                public void run() {
                    if (isShowing()) {
                        if (context != null) {
                            if (isActivityValid()) {
                                dismiss();
                            }
                        }
                    }
                    unregister();
                }
            }, 3 * 1000L);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityValid() {
        if (context instanceof BasketballGameRecordActivity) {
            try {
                if (((BasketballGameRecordActivity) context).isFinishing()) {
                    return false;
                }
                //检测活动是否销毁
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return true;
                }
                return !((BasketballGameRecordActivity) context).isDestroyed();
            } catch (Throwable t) {
                Logger.error("PKBasketballGamePrePopupWindow", "[checkActivityValid] throwable=" + t);
            }
        }
        return false;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] reason, int code) {
        dismiss();
        unregister();
    }

    public void unregister() {
        ICoreManagerBase.removeClient(this);
    }
}
