/*
 * Fixed-size, transparent tip popup that can only be closed with its confirm button, which stores
 * the VIDEO_RECORD_GUESS_TIP preference flag as true before dismissing.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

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

public class VideoGuessWordTipsDialog extends BasePopupComponent {
    private View rootView;

    public static VideoGuessWordTipsDialog newInstance() {
        return new VideoGuessWordTipsDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A no-title black theme is applied here; onCreateDialog then makes the window background
        // transparent.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guessvideo_tips, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Not cancelable, so back does not dismiss it; together with
        // setCanceledOnTouchOutside(false) below, the confirm button is the only way out.
        setCancelable(false);
        rootView.findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before dismissPopup, so it is stored on every use of the
                // button.
                PreferenceManager.instance().putBoolean("VIDEO_RECORD_GUESS_TIP", true);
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
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is 290 × 210 dp converted to pixels for the current density rather than full
        // screen; e.g. at density 2 this is 580 × 420 px.
        dialog.getWindow().setLayout((int) DensityUtils2.dipToPx(290, getContext()), (int) DensityUtils2.dipToPx(210, getContext()));
        return dialog;
    }
}
