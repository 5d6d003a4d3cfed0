/*
 * Debug overlay window that shows a line of small-video information. A single instance, held
 * through a SoftReference, is built on the application context. addToStage adds it as a floating
 * window when the app is debuggable and the PRE_SETTING_JUMP_TO_CHANNELVIEW preference is on, and
 * registers eventClient so that onVideoMetaDescription updates the text. The user can drag the
 * window by touch. removeFromStage takes it down, unregisters the client and clears pending
 * handler work; delayed adds and off-thread text updates run through a main-looper handler.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.smallvideo.ISmallVideoInfoViewClient;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.lang.ref.SoftReference;

public class SmallVideoInfoView extends LinearLayout {

    /**
     * Soft, so the instance can be reclaimed when memory runs low; getInstance then builds a new
     * one.
     */
    private static SoftReference<SmallVideoInfoView> instanceRef;
    static final byte[] lock = new byte[0];
    // 悬浮窗 View 管理器
    private WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    // 悬浮窗的 param
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // 跟踪手指移动的视图默认的x y 坐标
    private float touchOffsetX; //手指在view的x坐标
    private float touchOffsetY; //手指在view的y坐标
    private float rawX; //手指在屏幕的x坐标
    private float rawY; //手指在屏幕的y坐标
    /**
     * Main-looper handler used both for the delayed add and for text updates from other threads;
     * resetInfoText clears everything queued on it.
     */
    private LooperHandler handler = new LooperHandler(Looper.getMainLooper());
    private float textSize = 10.0f;
    private Context context = AppConfig.getInstance().getAppContext();
    private TextView infoText;
    private String bgColor = "#D6D0D2";

    private SmallVideoInfoView(){
        // Built on the application context, so the view is not tied to any Activity.
        super(AppConfig.getInstance().getAppContext());
        try{
            this.setBackgroundColor(Color.TRANSPARENT);
            this.getBackground().setAlpha(200);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //init video info
            infoText = new TextView(context);
            infoText.setTextSize(textSize);
            infoText.setBackgroundColor(Color.parseColor(bgColor));
            infoText.setTextColor(Color.BLACK);
            infoText.setText("SmallVideoInfo:");
            infoText.setLayoutParams(params);
            layout.addView(infoText);
            this.addView(layout);
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = 0;
            layoutParams.height = 0;
            setupTouchListener();
        }catch (Throwable e){
            Logger.error("SmallVideoInfoView init error = ",e);
        }
    }

    /**
     * Builds a new view whenever there is none yet or the old one was reclaimed; otherwise every
     * caller gets the same window.
     */
    public static SmallVideoInfoView getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            synchronized (lock) {
                SmallVideoInfoView infor = new SmallVideoInfoView();
                instanceRef = new SoftReference<SmallVideoInfoView>(infor);
            }
        }
        return instanceRef.get();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                rawX = motionEvent.getRawX();
                // Reduced by 50 px before use, so the window is placed 50 px higher than the plain
                // finger position would put it.
                rawY = motionEvent.getRawY() - 50.0f;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取相对View的坐标，即以此View左上角为原点
                        touchOffsetX = motionEvent.getX();
                        touchOffsetY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePosition();
                        break;
                    default:
                        break;
                }
                // Returning true consumes the event so that move events keep arriving.
                return true;
            }
        });
    }

    private void updatePosition() {
        // Window position is the finger's screen position minus where the drag started inside the
        // view. For example, a raw point of (300, 550) gives rawY 500; with a touch offset of (20,
        // 10) the window moves to (280, 490).
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams); //刷新显示
    }

    public void removeFromStage(){
        try{
            // Does nothing on a non-debuggable build.
            if(AppConfig.getInstance().isDebuggable()){
                removeView();
                resetInfoText();
            }
        }catch (Throwable e){
            Logger.error("SmallVideoInfoView removeFormStage error = ",e);
        }
    }

    private void removeView() {
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);

            // The client is removed whenever the overlay is, whatever the preference is now.
            ICoreManagerBase.removeClient(eventClient);
        }
    }

    private void resetInfoText() {
        if(infoText!=null){
            infoText.setText("SmallVideoInfo:");
        }
        // Passing null removes every pending callback and message, including a delayed add still
        // waiting from addToStage.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetInfoText();
    }

    /**
     * Registered with ICoreManagerBase while the overlay is shown; ISmallVideoInfoViewClient
     * events reach it through the CoreEvent annotation.
     */
    Object eventClient = new Object() {
        @CoreEvent(coreClientClass = ISmallVideoInfoViewClient.class)
        public void onVideoMetaDescription(String videoMetaDescription) {
            setInfoText(infoText, "smallVideoInfo:" + videoMetaDescription);
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addToStage() {
        try {
            // On the main thread the window is added at once. From any other thread, the same
            // checks run on the main looper after 2000 ms, so the window is still added on the
            // main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (AppConfig.getInstance().isDebuggable()) {
                    if (PreferenceManager.instance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                        // Placed at x 0 and at a y of 100 dp converted to pixels.
                        addViewAt(0, (int) DensityUtils2.dip2px(100.0f, context));
                        ICoreManagerBase.addClient(eventClient);
                    }
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.getInstance().isDebuggable()) {
                            if (PreferenceManager.instance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false)) {
                                addViewAt(0, (int) DensityUtils2.dip2px(100.0f, context));
                                ICoreManagerBase.addClient(eventClient);
                            }
                        }
                    }
                }, 2000);
            }

        } catch (Throwable e) {
            Logger.error("SmallVideoInfoView addToStage error = ", e);
        }
    }

    /**
     * 根据坐标显示 view
     * @param x x坐标
     * @param y y坐标
     */
    private void addViewAt(int x, int y) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        //设置窗口类型
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设定显示的起始坐标
        layoutParams.x = x;
        layoutParams.y = y;
        //设置组件宽高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;  //调整悬浮窗口至左上角
        //移除已有的组件
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);
            ICoreManagerBase.removeClient(eventClient);
        }
        windowManager.addView(this, layoutParams);
        ICoreManagerBase.addClient(eventClient);
    }

    private void setInfoText(final TextView infoTextView, final String info){
        // Views are changed only on the main thread; from any other thread the update is posted to
        // the main looper. An empty or null text hides the view instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (infoTextView != null) {
                if (!TextUtils.isEmpty(info)) {
                    infoTextView.setVisibility(View.VISIBLE);
                    infoTextView.setText(info);
                } else {
                    infoTextView.setVisibility(View.GONE);
                }
            }
        } else {// 子线程，切换至UI线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoTextView != null) {
                        if (!TextUtils.isEmpty(info)) {
                            infoTextView.setVisibility(View.VISIBLE);
                            infoTextView.setText(info);
                        } else {
                            infoTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
