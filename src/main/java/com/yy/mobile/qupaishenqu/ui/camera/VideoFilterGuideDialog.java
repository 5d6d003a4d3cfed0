/*
 * Full-screen, transparent guide popup that shows a text hint and closes itself after five seconds
 * or on any tap on its content. Its dismissal, however it is triggered, notifies ICameraClient
 * listeners with "showRecordPlayGuide", so closing this dialog leads into the next guide step.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

public class VideoFilterGuideDialog extends BasePopupComponent {
    private View rootView;

    private TextView tipText;
    private String guideText;
    /**
     * Posted on the main handler in onCreate and removed in onDismiss, so it only ever closes a
     * dialog that is still showing.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPopup();
        }
    };

    public static VideoFilterGuideDialog newInstance(String guideText) {
        VideoFilterGuideDialog fragment = new VideoFilterGuideDialog();
        // Called before the dialog is shown; initViews applies the text when the view is built,
        // and a null or empty text leaves the layout's default.
        fragment.setGuideText(guideText);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);

        // Removing first keeps at most one pending auto-dismiss, so a repeated onCreate restarts
        // the five-second countdown instead of adding a second one.
        getMainHandler().removeCallbacks(dismissRunnable);
        getMainHandler().postDelayed(dismissRunnable, 5000L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_record_filter_guide, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Not cancelable, so back does not close it; only the timer or a tap does.
        setCancelable(false);
        tipText = (TextView) rootView.findViewById(R.id.tv_i_guide_text);
        if (!StringUtils.isEmpty(guideText)) {
            tipText.setText(guideText);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // With no dimming and a transparent background, the screen behind stays fully visible
        // around the guide text.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels the timer so it does not fire after a tap has already closed the dialog.
        getMainHandler().removeCallbacks(dismissRunnable);

        ICoreManagerBase.notifyClients(ICameraClient.class, "showRecordPlayGuide");
    }

    public void setGuideText(String text) {
        this.guideText = text;
    }
}
