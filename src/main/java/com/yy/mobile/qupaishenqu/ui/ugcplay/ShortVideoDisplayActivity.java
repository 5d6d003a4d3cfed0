/*
 * Hosts the short-video playback screen: full screen with the screen kept on, a template chosen by
 * the "template_id" extra (default 5), and intent extras handed to the ShortVideoController
 * singleton. The controller is reloaded from the extras on a new intent, through the load
 * listener, and one second after the network returns while the play queue is empty. Back presses
 * go first to a stack of weakly held listeners that components register with careBackPressed. The
 * NeedDelayInActivityUtils flag is set true in onCreate and cleared in onDestroy, after the
 * controller data is cleared and the template destroyed.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.NeedDelayInActivityUtils;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseActivity;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserInfoPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ShortVideoDisplayActivity extends ShenquBaseActivity implements BackPressedDispatcher {
    private int                                         templateId;
    private Template                                    template;
    /**
     * Weak references keep registered listeners from being held alive by the activity; cleared
     * entries are dropped when a back press reaches them.
     */
    private Stack<WeakReference<BackPressedListener>>   listenerStack = new Stack<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ugcplay_display);
        templateId = getIntent().getIntExtra("template_id", 5);
        // The template is attached and shown before the controller is loaded with the extras.
        showTemplate(templateId);
        if (getIntent() != null && getIntent().getExtras() != null) {
            ShortVideoController.getInstance().initWithBundle(getIntent().getExtras());
        }
        IShenquCore card = ICoreManagerBase.getCore(IShenquCore.class);
        NeedDelayInActivityUtils.getInstance().setShortVideoDisplayNeedDelayInActivity(true);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, in the reconnect reload and the load listener,
        // use the new extras.
        setIntent(intent);
        ShortVideoController.getInstance().initWithBundle(getIntent().getExtras());
        // A user-info popup left open from the previous video is closed.
        hideUserInfoPopup();
    }

    private void hideUserInfoPopup() {
        // Returns quietly before the template exists or when it has no popup component.
        if (template == null || template.getComponent(VideoUserInfoPopupComponent.class) == null)
            return;
        VideoUserInfoPopupComponent userInfoPopup = template.getComponent(VideoUserInfoPopupComponent.class);
        if (userInfoPopup.isShowing()) {
            userInfoPopup.hide();
        }
    }

    private void showTemplate(int templateId) {
        Template template = TemplateManager.getInstance().getTemplate(templateId);
        template.attach(this);
        template.show(getSupportFragmentManager());
        // Kept for hideUserInfoPopup and releaseResources.
        this.template = template;
    }


    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        // Only the change into NetworkUnavailable shows the error, and only while the activity is
        // alive.
        if (previousState != IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (isActivityAlive()) {
                showNetworkErr();
            }
        } else if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, "jorin previousState =" + previousState + " currentState =" + currentState);
            }

            // Reloads only when a queue exists but is empty, 1000 ms after recovery, using the
            // extras of the current intent.
            if (ShortVideoController.getInstance().playQueue != null && ShortVideoController.getInstance().playQueue.items.size() == 0) {
                getHandler().postDelayed(new Runnable() {
                    @Override public void run() {
                        ShortVideoController.getInstance().initWithBundle(getIntent().getExtras());
                    }
                }, 1000);
            }
        }
    }

    @Override public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                ShortVideoController.getInstance().initWithBundle(getIntent().getExtras());
            }
        };
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releasing resources before clearing the flag hides the popup, clears the controller's
        // data and destroys the template.
        releaseResources();

        NeedDelayInActivityUtils.getInstance().setShortVideoDisplayNeedDelayInActivity(false);
    }

    protected void releaseResources() {
        hideUserInfoPopup();
        ShortVideoController.getInstance().clearData();
        // template is set in onCreate through showTemplate, so it is non-null here once onCreate
        // has finished.
        template.destroy();
    }

    @Override public void onBackPressed() {
        try {
            if (!listenerStack.isEmpty()) {
                // Only the top entry is consulted, so the most recently registered listener gets
                // the first chance.
                BackPressedListener listener = listenerStack.peek().get();
                if (listener == null) {
                    listenerStack.pop();
                    // Recursing discards cleared references one by one until a live listener is
                    // found or the stack is empty and the default back action runs.
                    onBackPressed();
                } else if (listener.onBackPressed()) {
                    // A listener that handled the press is removed unless persist returns true; a
                    // persisting one also gets the next press.
                    if (!listener.persist()) {
                        listenerStack.pop();
                    }
                } else {
                    // A listener that returns false leaves the stack unchanged and lets the
                    // activity handle the press.
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Throwable t) {
            Logger.error(this, t);
            super.onBackPressed();
        }
    }

    @Override public int careBackPressed(BackPressedListener listener) {
        if (listener != null) {
            listenerStack.push(new WeakReference<>(listener));
            // The handle returned is the listener's hashCode; -1 signals that nothing was
            // registered.
            return listener.hashCode();
        }
        return -1;
    }

    @Override public void cancel(int unique) {
        // Only the top entry can be cancelled: if the handle belongs to a listener lower in the
        // stack, nothing is removed.
        if (unique != -1 && !listenerStack.isEmpty()) {
            BackPressedListener listener = listenerStack.peek().get();
            if (listener != null && listener.hashCode() == unique) {
                listenerStack.pop();
            }
        }
    }
}
