/*
 * Renders two PK buttons over a small video and gates entry into a basketball recording challenge.
 * A click on either button first asks pkPresenter whether the game resource exists. If it does
 * not, a loading dialog opens and a download starts, and onResourceProgress later dismisses or
 * reopens that dialog. If the resource exists but is not ready, a toast reports the mode closed.
 * When it is ready, canStartPk filters the click, then the left button takes its PK info from
 * getPkInfo and the right from getCoBasketballPkInfo before the recording screen opens.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.basketpk.BasketPkView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.basketpk.BasketPkPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ScreenUtils;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.BasketballResourceContract;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.BasketballResourcePresenter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

public class BasketBallPKView extends FrameLayout implements View.OnClickListener,
        BasketPkView, BasketballResourceContract.ResourceView {
    private View leftButton;
    private View rightButton;
    private int buttonWidth;
    private int screenWidth;
    /**
     * Supplies the PK video info for each button; it receives the play info through setPlayInfo
     * and is attached at construction and again on each window attach.
     */
    private BasketPkPresenter pkSelector;
    /**
     * Owns the game resource state (present, ready) and its download, and reports progress back
     * through onResourceProgress while attached.
     */
    private BasketballResourceContract.ResourcePresenter pkPresenter;
    /**
     * Created lazily by showLoadingDialog or onResourceProgress and released on detach, so a
     * progress report after a reattach builds a new manager.
     */
    DialogLinkManager dialogManager;
    private SmallVideoPlayInfo playInfo;
    private PkMode pkMode = PkMode.NONE;
    /**
     * Host hooks for playability, network, login and dialogs; canStartPk calls it without a null
     * check, so it must be set before a ready resource is clicked.
     */
    private SmallVideoInteractor interactor;

    private enum PkMode {
        NONE,
        SINGLE,
        DOUBLE
    }

    public BasketBallPKView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BasketBallPKView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setActivityInteractor(SmallVideoInteractor interactor) {
        this.interactor = interactor;
    }

    /**
     * Forwards the info to pkSelector so its PK info matches the current video, and keeps it for
     * the owner check in canStartPk.
     */
    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
        pkSelector.setPlayInfo(playInfo);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_layout_basket_ball_pk, this);
        leftButton = findViewById(R.id.btn_pk_left);
        rightButton = findViewById(R.id.btn_pk_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        initPresenters();
        initSize(context);
    }

    private void initSize(Context context) {
        screenWidth = ScreenUtils.getScreenHeight(context);
        // 68 dp converted to pixels for the current density, e.g. 136 px at density 2.0.
        buttonWidth = DensityUtils.dip2px(context, 68f);
    }

    private void initPresenters() {
        pkSelector = new BasketPkPresenter();
        // Attaching here as well as in onAttachedToWindow gives pkSelector a view before the
        // layout is attached; pkPresenter gets its view only on attach.
        pkSelector.attachView(this);
        pkPresenter = new BasketballResourcePresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pkSelector.attachView(this);
        pkPresenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pkSelector.detachView();
        pkPresenter.detachView();
        // Dismissing and nulling the manager keeps the loading dialog from staying on screen after
        // this view leaves its window.
        if (dialogManager != null) {
            dialogManager.dismissDialog();
            dialogManager = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons follow the same three-way branch and differ only in which PK info they
        // read: no resource starts a download behind the loading dialog, a resource that is not
        // ready shows a closed toast, and a ready one tries to start the game.
        switch (v.getId()) {
            case R.id.btn_pk_left:
                if (pkPresenter.hasResource()) {
                    if (pkPresenter.isResourceReady()) {
                        enterLeftGame();
                        Logger.info("BasketBallPKView", "[onClick] btn_pk_left 进入玩法");
                    } else {
                        Toast.makeText(getContext(), "篮球玩法已关闭!", Toast.LENGTH_SHORT).show();
                        Logger.info("BasketBallPKView", "[onClick] btn_pk_left 玩法关闭");
                    }
                } else {
                    // The dialog opens before the download begins, and the first progress report
                    // with result true dismisses it.
                    showLoadingDialog();
                    pkPresenter.downloadResource();
                }
                break;
            case R.id.btn_pk_right:
                if (pkPresenter.hasResource()) {
                    if (pkPresenter.isResourceReady()) {
                        enterRightGame();
                        Logger.info("BasketBallPKView", "[onClick] btn_pk_right 进入玩法");
                    } else {
                        Toast.makeText(getContext(), "篮球玩法已关闭!", Toast.LENGTH_SHORT).show();
                        Logger.info("BasketBallPKView", "[onClick] btn_pk_right 玩法关闭");
                    }
                } else {
                    showLoadingDialog();
                    pkPresenter.downloadResource();
                }
                break;
        }
    }

    private void enterLeftGame() {
        // The recording screen opens only when canStartPk passes and pkSelector has info for this
        // side; a null info ends the click with no message.
        if (canStartPk()) {
            PKSelectedVideoInfo pkInfo = pkSelector.getPkInfo();
            if (pkInfo != null) {
                // The host's loading is hidden and its report dialog requested before navigation
                // starts.
                notifyPkStart();
                NavigationUtils.openBasketballRecordPk(getContext(), 0, 3, pkInfo);
            }
        }
    }

    private void enterRightGame() {
        if (canStartPk()) {
            PKSelectedVideoInfo pkInfo = pkSelector.getCoBasketballPkInfo();
            if (pkInfo != null) {
                notifyPkStart();
                NavigationUtils.openBasketballRecordPk(getContext(), 0, 3, pkInfo);
            }
        }
    }

    private void notifyPkStart() {
        if (interactor != null) {
            interactor.hideLoading();
            interactor.showReportDialog();
        }
    }

    /**
     * Returns true only when isRapidClickWithin(1000L) reports no rapid click, isPlayable is
     * false, the network check passes, the play info has a positive ownerId and the user is logged
     * in. A missing owner shows a network toast, a logged-out user gets the login dialog, and each
     * of these returns false.
     */
    private boolean canStartPk() {
        if (ShenquCommonUtils.isRapidClickWithin(1000L)) {
            Logger.warn("BasketBallPKView", "on pk click, is fast double click, return");
            return false;
        } else if (!interactor.isPlayable(playInfo) && interactor.checkNetworkAndToast()) {
            if (playInfo == null || playInfo.ownerId <= 0) {
                ToastUtil.showToast("网络不给力");
                return false;
            } else if (!interactor.isLoggedIn()) {
                interactor.showLoginDialog();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A successful report closes a showing dialog, and a failed report reopens a closed one; other
     * combinations leave it as is. For example, result=true with progress=40 and the dialog
     * showing dismisses it but posts no toast, while result=true with progress=100 dismisses it
     * and also posts a long toast through the application context.
     */
    @Override
    public void onResourceProgress(boolean result, long progress, String message) {
        if (dialogManager == null) {
            dialogManager = new DialogLinkManager(getContext());
        }

        if (result && dialogManager.isDialogShowing()) {
            dialogManager.dismissDialog();
        } else if (!result && !dialogManager.isDialogShowing()) {
            showLoadingDialog();
        }

        if (result && progress == 100L) {
            TaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppConfig.getInstance().getAppContext(),
                            "玩法加载完毕，请点击开始游戏！", Toast.LENGTH_LONG).show();
                }
            }, 0L);
        }

        // The log string is built only when debug logging is on.
        if (!Logger.isDebugDisabled()) {
            Logger.debug("BasketBallPKView", "result=" + result + ",progress="
                    + progress + ",msg=" + message);
        }
    }

    /**
     * One DialogLinkManager is reused per view, and the dismiss listener is empty, so dismissing
     * the dialog triggers nothing here.
     */
    private void showLoadingDialog() {
        if (dialogManager == null) {
            dialogManager = new DialogLinkManager(getContext());
        }

        dialogManager.showProgressDialog("玩法加载中...", false, false, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }
}
