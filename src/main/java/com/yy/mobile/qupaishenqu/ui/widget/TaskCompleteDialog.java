/*
 * Shows a completion banner dialog with a title, a tip and an optional action link, then removes
 * it on a timer or on an upward swipe. onCreate fills the views and chains three animations on the
 * banner layout. First comes a 500 ms fade-in. Then a 10 ms alpha animation from 1 to 1, delayed
 * by 1500 ms, serves only as a wait. Last, slideOut moves the layout up by its own height over 500
 * ms and then dismisses the dialog. The dismissing flag, shared by the timer and the swipe
 * handler, keeps a second slide from starting while one runs.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.garvato.core.ICoreManagerBase;

public class TaskCompleteDialog extends Dialog{
    private TextView tipView;
    private TextView intentView;
    private TextView titleView;
    private String intentUrl;
    private String title;
    private String tip;
    private String intentText;
    private Context context;
    private LinearLayout taskCompleteLayout;
    private float downY;
    private float moveY;
    /**
     * True from the start of a slide-out until its animation ends.
     */
    private boolean dismissing;

    public TaskCompleteDialog(@NonNull Context context,String intentUrl,String title ,String tip,String intentText) {
        super(context, R.style.TaskCompteDialog);
        this.context = context;
        this.intentUrl = intentUrl;
        this.title = title;
        this.tip = tip;
        this.intentText = intentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_complete);
        taskCompleteLayout = findViewById(R.id.rl_task_complete);
        titleView = findViewById(R.id.tv_complete_title);
        tipView = findViewById(R.id.tv_complete_tip);
        intentView = findViewById(R.id.tv_complete_intent);
        titleView.setText(title);
        tipView.setText(tip);
        // The action text view is made visible here only when there is action text; otherwise it
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(intentText)) {
            intentView.setText(intentText);
            intentView.setVisibility(View.VISIBLE);
        }
        intentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(intentUrl)){
                    // The context passed to the constructor must be an Activity for this cast to
                    // succeed; an empty URL makes the click do nothing.
                    ICoreManagerBase.instance(INavRestCore.class).navigate(intentUrl, (Activity) context);
                }
            }
        });
        AlphaAnimation defaultAnimation = new AlphaAnimation(0.0f, 1.0f);
        defaultAnimation.setDuration(500);
        taskCompleteLayout.startAnimation(defaultAnimation);
        defaultAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                taskCompleteLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opacity stays at 1, so nothing changes on screen; the animation holds the banner
                // for about 1.5 s before its end callback starts the slide.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                alphaAnimation.setDuration(10);
                alphaAnimation.setStartOffset(1500);
                taskCompleteLayout.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slideOut(taskCompleteLayout);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        taskCompleteLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        // Setting moveY to downY makes a tap without movement give a distance of
                        // zero, so a value left from a previous gesture can't trigger a slide.
                        moveY = downY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only an upward drag of more than 25 px dismisses. For example, down at
                        // y=100 and last move at y=60 gives -40, which is negative with size 40 >
                        // 25, so the banner slides out; a drag to y=90 (-10) or any downward drag
                        // does nothing.
                        if (moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                            slideOut(taskCompleteLayout);
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so the layout keeps receiving the move and up events of
                // the same gesture.
                return true;
            }
        });
    }

    private void slideOut(LinearLayout ll) {
        if (dismissing) {
            return;
        }
        dismissing = true;
        TranslateAnimation tran = new TranslateAnimation(0, 0, 0, -ll.getHeight());
        tran.setDuration(500);
        ll.startAnimation(tran);
        tran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
