/*
 * Popup with shooting instructions for script recording that closes only through its confirm
 * button. It cannot be dismissed by the back key or by touching outside it. Confirming stores true
 * under the preference key VIDEO_RECORD_JOYSCRIPT_TIP and then dismisses it. onCreateDialog sets a
 * fixed 290 by 210 dp window with a rounded white background and no dimming.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.pref.PreferenceManager;

/**
 * 剧本拍摄说明对话框
 *
 */
public class VideoScriptTipsDialog extends BasePopupComponent {

    /**
     * Root of the inflated layout. initConfirmButton looks up the button inside it, so it must run
     * after inflation.
     */
    private View tipsView;

    public static VideoScriptTipsDialog newInstance() {
        return new VideoScriptTipsDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the untitled black theme is in place when the
        // dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipsView = inflater.inflate(R.layout.fragment_scriptvideo_tips, container, false);
        initConfirmButton();
        return tipsView;
    }

    private void initConfirmButton() {
        // With cancelling disabled, the back key does not close the popup; only the confirm click
        // does.
        setCancelable(false);
        tipsView.findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance().putBoolean("VIDEO_RECORD_JOYSCRIPT_TIP", true);
                dismissPopup();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_two_corner_white);
        // Clearing the dim flag keeps the screen behind the popup at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The size is fixed in dp converted to pixels, whatever the content measures.
        dialog.getWindow().setLayout((int) DensityUtils2.dpToPx(290f, getContext()),
                (int) DensityUtils2.dpToPx(210f, getContext()));
        return dialog;
    }
}
