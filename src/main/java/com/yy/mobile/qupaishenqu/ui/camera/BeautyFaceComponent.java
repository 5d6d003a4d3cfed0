/*
 * Shows a bottom-anchored popup with two seek bars that edit the beauty and filter intensities of
 * a CameraRecordView passed in through setBeautyParams. A user drag writes the new value into that
 * view, moves a percentage label over the thumb and resets the expression core's selected type.
 * After each resume, the first layout pass syncs the labels and bars from the view. Dismissing the
 * popup stores both intensities in preferences and notifies camera clients with
 * onBeautyFaceShow(false). setBeautyParams has to be called before onResume, because its layout
 * callback reads beautyParams without a null check.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class BeautyFaceComponent extends PopupComponent{
    private SeekBar beautyProgressBar;
    private SeekBar faceProgressBar;
    /**
     * Source and target of both intensities; it is null until setBeautyParams is called and null
     * again after onDestroy.
     */
    private CameraRecordView beautyParams;
    private TextView beautyProgressText;
    private TextView faceProgressText;

    public static BeautyFaceComponent newInstance() {
        return new BeautyFaceComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate and ahead of onCreateDialog, so the dialog is
        // built with the black no-title theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_beauty_layout, null);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placing a label needs the measured widths of the bar and the label, which are zero
        // before layout. Syncing therefore waits for the first global layout, and the listener
        // then removes itself so it runs once per resume.
        beautyProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateProgressLabel(beautyProgressBar, beautyProgressText, (int) beautyParams.getBeautyIntensity());
                updateProgressLabel(faceProgressBar, faceProgressText, (int) beautyParams.getFilterIntensity());
                updateProgress();
                beautyProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setBeautyParams(CameraRecordView beautyParams) {
        this.beautyParams = beautyParams;
    }

    private void initViews(View root) {
        beautyProgressBar = (SeekBar) root.findViewById(R.id.video_beautyface_progress);
        faceProgressBar = (SeekBar) root.findViewById(R.id.video_face_progress);
        beautyProgressText = (TextView) root.findViewById(R.id.tv_beauty_progress_text);
        faceProgressText = (TextView) root.findViewById(R.id.tv_face_progress_text);

        // The filter bar's range is 0 to 100, so its progress maps straight to the label's
        // percentage; the beauty bar keeps whatever maximum its layout gives it.
        faceProgressBar.setMax(100);
        faceProgressBar.setMax(100);
        // beautyParams may still be null here; in that case this does nothing and the sync in
        // onResume sets the bars.
        updateProgress();

        faceProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags write back. The setProgress calls in updateProgress also reach
                // this listener, with fromUser false, so they neither write the value back nor
                // move the label.
                if (fromUser) {
                    beautyParams.setFilterIntensity(seekBar.getProgress());
                    updateProgressLabel(seekBar, faceProgressText, seekBar.getProgress());
                }
                // Unlike the lines above, this runs on every progress change, including the
                // programmatic ones from updateProgress.
                ICoreManagerBase.getCore(ExpressionCore.class).setSelectedTypeInfo(0, "-1");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        beautyProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    updateProgressLabel(seekBar, beautyProgressText, seekBar.getProgress());
                    beautyParams.setBeautyIntensity(seekBar.getProgress());
                }
                ICoreManagerBase.getCore(ExpressionCore.class).setSelectedTypeInfo(0, "-1");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sent with the current user id each time the view is created.
        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1107",
                "0009");
    }

    /**
     * Pushes the view's float intensities into the bars, truncating through the int cast (42.9
     * becomes 42). It does nothing before setBeautyParams or after onDestroy, and each setProgress
     * reaches the listeners with fromUser false.
     */
    public void updateProgress() {
        if (beautyParams != null) {
            if (beautyProgressBar != null) {
                beautyProgressBar.setProgress((int) beautyParams.getBeautyIntensity());
            }
            if (faceProgressBar != null) {
                faceProgressBar.setProgress((int) beautyParams.getFilterIntensity());
            }
        }
    }

    // Places the percentage label above the seek bar thumb.
    private void updateProgressLabel(SeekBar seekBar, TextView textView, int progress) {
        textView.setText(String.valueOf(progress) + "%");
        // Fallback thumb width in pixels for versions below Jelly Bean, where SeekBar.getThumb is
        // not available.
        int thumbWidth = 38;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable thumbDrawable = seekBar.getThumb();
            thumbWidth = thumbDrawable.getIntrinsicWidth();
        }

        // The cast requires the label to sit in a RelativeLayout; without layout params the text
        // is updated but not moved.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (layoutParams != null) {

            // The thumb centre travels across the bar width minus one thumb width. For example,
            // left 20, width 600, thumb 38, progress 50, max 100 and label width 60 give 20 +
            // 562*50/100 - 30 = 271, then 271 + 19 = 290, so the label's centre (320) meets the
            // thumb's centre (20 + 19 + 281).
            int x = seekBar.getLeft() + ((seekBar.getWidth() - thumbWidth) * progress) / (seekBar.getMax())
                    - (textView.getMeasuredWidth() / 2);

            layoutParams.leftMargin = x + thumbWidth / 2;
            textView.setLayoutParams(layoutParams);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog ret = super.onCreateDialog(savedInstanceState);
        // Touching outside dismisses the popup, which leads to onDismiss and the saving of both
        // values.
        ret.setCanceledOnTouchOutside(true);
        ret.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ret.getWindow().setBackgroundDrawableResource(2131427436);
        ret.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full width and 165 dp tall, anchored to the bottom of the screen.
        float height = DensityUtils2.dpToPx(165f, getContext());
        ret.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) height);
        ret.getWindow().setGravity(Gravity.BOTTOM);
        return ret;
    }

    @Override
    public void onDestroy() {
        // After this, updateProgress does nothing and onDismiss skips saving, because beautyParams
        // is null.
        beautyParams = null;
        beautyProgressBar = null;
        faceProgressBar = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // On camera id 0, preferences are written only if at least one intensity is non-zero, so a
        // 0 and 0 setting keeps the previously saved values. On any other camera, both values are
        // saved, zeros included.
        if (beautyParams != null && beautyParams.getCameraId() == 0) {
            if (beautyParams.getBeautyIntensity() != 0.0f || beautyParams.getFilterIntensity() != 0.0f) {
                PreferenceManager.instance().putInt("pref_camera_beauty_progess",
                        (int) beautyParams.getBeautyIntensity());
                PreferenceManager.instance().putInt("pref_camera_face_progess",
                        (int) beautyParams.getFilterIntensity());
            }
        } else if (beautyParams != null){
            PreferenceManager.instance().putInt("pref_camera_beauty_progess",
                    (int) beautyParams.getBeautyIntensity());
            PreferenceManager.instance().putInt("pref_camera_face_progess",
                    (int) beautyParams.getFilterIntensity());
        }
        // Sent on every dismiss, even when beautyParams is null.
        ICoreManagerBase.notifyClients(ICameraClient.class, "onBeautyFaceShow", false);
        super.onDismiss(dialog);
    }

}
