/*
 * Turns raw angles from OrientationEventListener into one of four ActivityInfo screen orientations
 * and tells the registered callbacks after a 600ms debounce on the main looper. Angles fall into
 * windows around 90-degree marks, with dead zones between them. lastOrientation stops repeated
 * sensor readings from rescheduling a dispatch, and currentOrientation stops a callback when the
 * debounced value equals the one last reported. Add callbacks, then call start; stop disables the
 * sensor and cancels any pending dispatch.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;

import com.yy.mobile.util.valid.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     通过监听方向改变
 */
public class ScreenOrientationHelper {
    /**
     * 屏幕方向更改的监听事件接口
     * */
    public interface OrientationCallback{
        /**
         * Receives one of the ActivityInfo SCREEN_ORIENTATION constants, on the main thread, and
         * only when it differs from the last value reported.
         */
        void onOrientationChanged(int orientation);
    }
    /**监听*/
    private List<OrientationCallback> listeners;
    /**方向监听*/
    private OrientationEventListener orientationListener;
    /**旋转方向*/
    private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**最后的方向*/
    private int lastOrientation = -1;

    public ScreenOrientationHelper(Context context){
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles are only mapped once callbacks have been added through addListener.
                if (!StringUtils.isEmpty(listeners)){
                    // All bounds are open: exactly 0, 20 and 340 fall in no window. An angle of 15
                    // means portrait, while 30 changes nothing.
                    if ((orientation > 0 && orientation < 20) || orientation > 340) {
                        if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                            dispatchOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        }
                    }
                    else if (orientation > 160 && orientation < 200) {
                        if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            dispatchOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

                        }
                    }
                    else if (orientation > 250 && orientation < 290) {
                        if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            dispatchOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    }
                    else if (orientation > 70 && orientation < 110) {
                        if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            dispatchOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        }
                    }
                }
            }
        } ;
    }
    /**
     * 添加监听
     * */
    public void addListener(ScreenOrientationHelper.OrientationCallback callback){
        if (listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(callback);
    }
    /**
     * 延迟发送方向是消息
     * */
    private void dispatchOrientationDelayed(int orientation) {
        // Cancelling the pending message means only the newest window reached within 600ms is
        // delivered. A quick turn through landscape into reverse portrait reports only reverse
        // portrait.
        orientationHandler.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = orientation;
        orientationHandler.sendMessageDelayed(msg, 600);
    }
    /**
     * 通知监听
     * */
    private void notifyListeners(int orientation) {
        for (OrientationCallback listener : listeners) {
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }
    /**
     * Handler
     * */
    private Handler orientationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    int orientation = msg.arg1;
                    // If the device returns to the reported orientation before the delay ends, the
                    // queued value equals currentOrientation and no callback fires.
                    if (currentOrientation != orientation) {
                        notifyListeners(orientation);
                        currentOrientation = orientation;
                        lastOrientation = currentOrientation;
                    }
                }
                break;
            }
        }
    };

    /**
     * 开启
     * */
    public void start(){
         if (orientationListener != null){
                orientationListener.enable();
         }
    }
    /**
     * 关闭
     * */
    public void stop(){
        if (orientationListener != null){
            orientationListener.disable();
        }
        orientationHandler.removeMessages(1);
        // Resetting lastOrientation means that after a restart, an angle in the already-reported
        // window is not dispatched again, while a different window is.
        lastOrientation = currentOrientation;
    }



}
