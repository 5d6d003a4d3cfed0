/*
 * Shows a bar anchored at the bottom of the screen after a wrong guess, and adds a share prompt
 * once the wrong-guess count reaches five. The factories store the count and, optionally, the
 * video detail; onCreateView reads them back and sets which views are visible. onCreateDialog
 * makes the window full width, 91 dp tall and without dimming. Every dismissal goes through
 * onDismiss, which reports a close event.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.DensityUtils2;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.io.Serializable;

public class GuessErrorComponent extends BasePopupComponent {


    private View rootView;

    private TextView text1;
    private TextView text2;

    private Button shareButton;

    private ShenquDetailMarshall detailMarshall;

    /**
     * Stores only the count, so detailMarshall stays null and the close event reports "0" as its
     * id.
     */
    public static GuessErrorComponent newInstance(GuessWordAnswerInfo guessWordAnswerInfo, int typeTimes) {
        GuessErrorComponent guessErrorComponent = new GuessErrorComponent();
        Bundle args = new Bundle();
        args.putInt("extra_video_type_times", typeTimes);
        guessErrorComponent.setArguments(args);
        return guessErrorComponent;
    }

    /**
     * Also stores the detail object, which the share and close events use for its resId.
     */
    public static GuessErrorComponent newInstance(ShenquDetailMarshall detailData, int typeTimes) {
        GuessErrorComponent guessErrorComponent = new GuessErrorComponent();
        Bundle args = new Bundle();
        args.putInt("extra_video_type_times", typeTimes);
        args.putSerializable("extra_shenqu_detail_marshall", detailData);
        guessErrorComponent.setArguments(args);
        return guessErrorComponent;
    }

    /**
     * Starts at 1 and is replaced by the value read from the arguments, which also falls back to
     * 1.
     */
    public int typeTimes = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called before the dialog is built in onCreateDialog, so the no-title black
        // theme applies to it.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guesserror_layout, container, false);
        text1 = (TextView) rootView.findViewById(R.id.guess_answer_text_1);
        text2 = (TextView) rootView.findViewById(R.id.guess_answer_text_2);
        shareButton = (Button) rootView.findViewById(R.id.tiny_video_guessword_share);

        if(getArguments() != null){
            typeTimes = getArguments().getInt("extra_video_type_times", 1);
            Serializable detailDataObj = getArguments().getSerializable("extra_shenqu_detail_marshall");
            detailMarshall = detailDataObj != null ? (ShenquDetailMarshall) detailDataObj : null;
        }

        // Counts from 1 to 4 keep the layout's default texts and leave the share button hidden. At
        // 5 or more, for example typeTimes=5, text1 is shown, text2 is replaced and the share
        // button appears with its listener.
        if(typeTimes >= 5){
            text1.setVisibility(View.VISIBLE);
            text2.setText(getString(R.string.tiny_video_guessword_share_text3));
            shareButton.setVisibility(View.VISIBLE);


            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ShenquCommonUtils.isRapidClick()) {
                        // The share parameters carry the wrong-guess count, and the event is
                        // reported with the resId, or "0" when there is no detail.
                        ShenquShareManager.ShareParams shareParams = ShenquShareManager.createExtendInfo();
                        shareParams.guessErrorCount = typeTimes;
                        ShenquShareManager.getInstance().share(getContext(), detailMarshall, shareParams);
                        FunVideoStatistic.reportSmallVideoEvent("0207", "0010", detailMarshall != null ? detailMarshall.resId.toString() : "0");
                        dismiss();
                    }
                }
            });
        }

        rootView.findViewById(R.id.guess_word_error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside cancels the bar; that path also ends in onDismiss, so it is reported as
        // a close too.
        dialog.setCanceledOnTouchOutside(true);
        //无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置对话框大小
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        params.y = (int) DensityUtils2.dip2px(60, getContext());

        dialog.getWindow().setWindowAnimations(2131230725);
        dialog.getWindow().setBackgroundDrawableResource(2131427436);
        // Clearing the dim flag leaves the content behind the bar undarkened.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The bar spans the full width and is 91 dp tall, with gravity set to the bottom of the
        // screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int)DensityUtils2.dip2px(91, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        reportClose();
        super.onDismiss(dialog);
    }

    /**
     * Reports the close event with the video's resId, or "0" when no detail was passed in.
     */
    private void reportClose(){
        FunVideoStatistic.reportSmallVideoEvent("0207", "0007", detailMarshall != null ? detailMarshall.resId.toString() : "0");
    }
}
