/*
 * Base activity that connects screens to the core event system and RxBus. It shows shared UI:
 * toasts, full-page status fragments, in-list load states, and mic-link invitation dialogs through
 * one reusable dialog manager. onCreate registers the activity for @CoreEvent callbacks and
 * subscribes to NotifyInfo on RxBus; onDestroy disposes that subscription and unregisters, so
 * events stop once the activity is gone. The resumed flag, toggled by onResume and onPause, gates
 * notify dialogs and the invitation dialogs. The invitation handlers share linkDialog,
 * hideDialogRunnable and pendingMicUid, and updateCurrentChannelMicQueue closes the open dialog
 * when the mic queue no longer holds the current user or the pending inviter.
 */
package com.yy.mobile.qupaishenqu.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.RxBus;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.qupaishenqu.ui.widget.TaskCompleteDialog;
import com.yy.mobile.ui.DialogBaseActivity;
import com.yy.mobile.ui.IDataStatus;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.micinfo.IChannelMicCore;
import com.garvato.core.channel.micinfo.MicTopInfo;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.mobilelive.AnchorAuthParam;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Subclasses get status pages by calling the id-based show methods; their layouts must contain the
 * container with the fixed status id, and a load-more view inside a StatusLayout, for those calls
 * to take effect.
 */
public class BaseActivity extends DialogBaseActivity implements IDataStatus {

    /**
     * Uid from the last login-success event, written by onLoginSucceed.
     */
    private long loginUid;
    /**
     * Created lazily by addSubscription and disposed in onDestroy; holds the RxBus subscriptions
     * this activity owns.
     */
    private CompositeDisposable compositeDisposable;
    private Context context;
    /**
     * Shared by the invitation handlers, the timeout runnable and queue updates, so a dismiss from
     * any of them closes whichever dialog it currently shows.
     */
    private VideoDialogManager linkDialog;
    /**
     * A single Toast is reused, so a new message replaces the previous text instead of queueing
     * another toast.
     */
    private Toast toast;
    /**
     * Created once and reused, so removeCallbacks can cancel the pending timeout before a new one
     * is posted.
     */
    private Runnable hideDialogRunnable;
    /**
     * True between onResume and onPause; read by handleNotify and canShowDialog.
     */
    private boolean resumed = false;

    @Override
    public DialogLinkManager getDialogLinkManager() {
        // Base-class dialog lookups get the same lazily created manager that the invitation
        // handlers use.
        return getLinkDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before the dialog manager below is built from it; getContext and the
        // toast methods also read it.
        context = this;
        // Registering here lets the @CoreEvent methods below receive core events; onDestroy undoes
        // it.
        ICoreManagerBase.register(this);
        linkDialog = new VideoDialogManager(context);
        // Every NotifyInfo posted on RxBus reaches handleNotify on this activity until onDestroy
        // disposes the subscription.
        addSubscription(RxBus.getDefault().observe(NotifyInfo.class)
                .subscribe(new Consumer<NotifyInfo>() {
                    @Override
                    public void accept(@NonNull NotifyInfo notifyInfo) throws Exception {
                        handleNotify(notifyInfo);
                    }
                }));
    }

    public VideoDialogManager getLinkDialog() {
        // Builds the manager if it was never built, for example when called before onCreate;
        // context may still be null at that point.
        if (linkDialog == null) {
            linkDialog = new VideoDialogManager(context);
        }
        return linkDialog;
    }

    //取消订阅
    public void disposeSubscriptions() {
        // A disposed CompositeDisposable also disposes anything added to it later, so
        // addSubscription after this has no lasting effect.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    //订阅
    public void addSubscription(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    // Notify
    public void handleNotify(NotifyInfo notifyInfo) {
        // skiptype 11 and 12 both end in onTaskMsgNotify; only 11 also shows a dialog, and only
        // while resumed. Other types fall through to the pushId prefix test.
        if (notifyInfo.skiptype == 11 || notifyInfo.skiptype == 12) {
            if (notifyInfo.skiptype == 11) {
                if (resumed) {
                    // If building or showing the dialog throws, the client notification is skipped
                    // too and the exception is only logged.
                    try {
                        showNotifyDialog(notifyInfo.action, notifyInfo.pushTitle, notifyInfo.pushtext, notifyInfo.skipname);
                        ICoreManagerBase.notifyClients(INotifyClient.class, "onTaskMsgNotify");
                    } catch (Exception e) {
                        Logger.error(this, e);
                    }
                }
            } else if (notifyInfo.skiptype == 12) {
                ICoreManagerBase.notifyClients(INotifyClient.class, "onTaskMsgNotify");
            }
        } else if (notifyInfo.pushId > 0) {
            // Prefix test on the decimal form: pushId 1405 gives "1405", which starts with "140"
            // and notifies; 1430 does not notify. Zero or negative ids are never checked.
            String pushId = String.valueOf(notifyInfo.pushId);
            if (pushId.startsWith("140") || pushId.startsWith("141") || pushId.startsWith("142")) {
                ICoreManagerBase.notifyClients(INotifyClient.class, "onTaskMsgNotify");
            }
        }
    }

    public void showNotifyDialog(String action, String pushTitle, String pushText, String skipname) {
        TaskCompleteDialog dialog = new TaskCompleteDialog(context, action, pushTitle, pushText, skipname);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        // Places the dialog window at the top of the screen instead of the default center.
        dialogWindow.setGravity(Gravity.TOP);
        dialog.show();
    }

    public Context getContext() {
        return context;
    }

    public boolean isLoggedIn() {
        return LoginUtil.isLogin();
    }

    public void showLoginDialog() {
        String text = "登录更精彩，免费送鲜花";
        showLoginDialogWithText(text);
    }

    public void showLoginDialogWithText(final String text) {
        // Skips the login dialog once the activity is finishing or destroyed.
        if (isActivityAlive()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(this, text);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityAlive() {
        if (isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        if (isDestroyed()) {
            return false;
        }
        return true;
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int msg, int duration) {
        // The duration is applied only when the toast is first made; later calls change the text
        // and show again with the first duration. getContext is null before onCreate, and then
        // nothing is shown.
        if (toast == null) {
            if (getContext() == null) {
                return;
            }
            toast = Toast.makeText(getContext().getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        if (toast == null) {
            if (getContext() == null) {
                return;
            }
            // Unlike the resource-id variant, this one builds the toast from the activity context.
            // Both variants share the toast field, so whichever runs first decides the context.
            toast = Toast.makeText(getContext(), msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public boolean checkNetworkAndToast() {
        boolean isNetworkAvailable = isNetworkAvailable();
        if (!isNetworkAvailable) {
            // Returns the check result unchanged so callers can stop early, for example with if
            // (!checkNetworkAndToast()) return;.
            showToast(R.string.str_network_not_capable);
        }
        return isNetworkAvailable;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared right after pausing so notify and invitation dialogs are not shown while the
        // activity is in the background.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Subclasses override this to handle taps on the reload, no-data and network-error pages; it
     * is null by default.
     */
    public View.OnClickListener getLoadListener() {
        return null;
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public void showLoading() {
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    public void showLoading(int msgResId, int bgResId) {
        if (isActivityAlive()) {
            // 状态页容器
            View parent = findViewById(604963040);
            // Every status page replaces the container's content under the same STATUS_TAG, so
            // each call swaps out the previous page and hideStatus can find it by tag.
            // commitAllowingStateLoss lets the swap happen after onSaveInstanceState, accepting
            // that it may be lost on restore.
            if (parent != null && parent.getId() > 0) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(msgResId, bgResId);
                getSupportFragmentManager().beginTransaction()
                        .replace(parent.getId(), loadingFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                // A layout without the container only logs this warning; nothing is shown.
                Logger.warn(this, "alexdev, had not set layout id ");
            }
        }
    }

    @Override
    public void showLoading(View view, int msgResId, int iconResId) {

    }

    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showReload(View view, int msgResId, int iconResId) {

    }

    public void showReload(int msgResId, int iconResId) {
        if (isActivityAlive()) {
            View parent = findViewById(604963040);
            if (parent != null && parent.getId() > 0) {
                ReloadFragment reloadFragment = ReloadFragment.newInstance(msgResId, iconResId);
                // The listener comes from getLoadListener, which is null unless a subclass
                // overrides it to react to reload taps.
                reloadFragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(parent.getId(), reloadFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger.warn(this, "alexdev, had not set layout id ");
            }
        }
    }

    public void showNoData() {
        showNoData(0, 0);
    }

    @Override
    public void showNoData(View view, int noDataInfoId, CharSequence reloadButtonText) {

    }

    @Override
    public void showNoData(View view, int noDataInfoId, int emptyImageId) {

    }

    @Override
    public void showNoData(int noDataInfoId, CharSequence reloadButtonText) {

    }

    @Override
    public void showNoDataWithBtn(int emptyImageId, String noDataInfo, String btnText, View.OnClickListener btnClickListener) {

    }

    public void showNoData(int msgResId, int iconResId) {
        if (isActivityAlive()) {
            View parent = findViewById(604963040);
            if (parent != null && parent.getId() > 0) {
                NoDataFragment noDataFragment;
                // With no icon id the fragment uses its own defaults and msgResId is ignored; for
                // example, showNoData() passes 0, 0 and takes this branch.
                if (iconResId <= 0) {
                    noDataFragment = NoDataFragment.newInstance();
                } else {
                    noDataFragment = NoDataFragment.newInstance(msgResId, getString(iconResId));
                }
                noDataFragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(parent.getId(), noDataFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger.warn(this, "alexdev, had not set layout id ");
            }
        }
    }

    public void showNetworkErr() {
        if (isActivityAlive()) {
            View parent = findViewById(604963040);
            if (parent != null && parent.getId() > 0) {
                NetworkErrorFragment networkErrorFragment = NetworkErrorFragment.newInstance();
                networkErrorFragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(parent.getId(), networkErrorFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger.warn(this, "alexdev, had not set layout id ");
            }
        }
    }

    public void showNoMobileLiveData() {
        if (isActivityAlive()) {
            View parent = findViewById(604963040);
            if (parent != null && parent.getId() > 0) {
                NoMobileLiveFragment noMobileLiveFragment = NoMobileLiveFragment.newInstance();
                // This page uses its own listener hook, getNoMobileLiveDataListener, rather than
                // getLoadListener.
                noMobileLiveFragment.setLoadListener(getNoMobileLiveDataListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(parent.getId(), noMobileLiveFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger.warn(this, "alexdev, had not set layout id ");
            }
        }
    }

    public void hideStatus() {
        // Removes whichever status page is current; does nothing when none was shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("STATUS_TAG");

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void showPageError(int msgResId) {
        if (isActivityAlive()) {
            // 加载更多布局
            View parent = findViewById(604964374);
            // A missing load-more view only logs and returns.
            if (parent == null) {
                Logger.warn(this, "alexdev, showReload more is NULL");
                return;
            }
            // The load-more view's direct parent must be a StatusLayout, or this cast throws
            // ClassCastException.
            StatusLayout statusLayout = (StatusLayout) parent.getParent();
            statusLayout.showError(msgResId, getLoadMoreListener());
        }
    }

    @Override
    public void showPageError(View view, int errorResId) {
    }

    public void showPageLoading() {
        if (isActivityAlive()) {
            View parent = findViewById(604964374);
            if (parent == null) {
                Logger.warn(this, "alexdev, showReload more is NULL");
                return;
            }
            StatusLayout statusLayout = (StatusLayout) parent.getParent();
            statusLayout.showLoading();
        }
    }

    @CoreEvent(IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Records the uid from the auth client's login-success event.
        loginUid = uid;
    }

    //取消订阅
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the RxBus consumer from calling handleNotify on a destroyed
        // activity.
        disposeSubscriptions();
        Logger.info("BaseActivity", "activity onDestroy: %s", this);
        // Matches the register call in onCreate, so core events no longer reach this instance.
        ICoreManagerBase.unregister(this);
    }

    protected boolean canShowDialog(Activity activity) {
        // The argument only guards against null; the result is this activity's resumed flag,
        // whatever activity is passed.
        return activity != null ? isActivityResumed() : false;
    }

    /**
     * True only when the channel link core exists and its mic uid list contains uid; contains
     * boxes the long and compares by value.
     */
    private boolean isInMicQueue(long uid) {
        IChannelLinkCore iChannelLinkCore = ICoreManagerBase.getChannelLinkCore();
        if (iChannelLinkCore != null) {
            List<Long> list = iChannelLinkCore.getMicUids();
            if (list != null && list.size() > 0 && list.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 被邀请者收到的连麦请求
     * 1. 如果phone low,直接发拒绝。
     * 2. appconfig如果开启的话，也直接返回拒绝。
     * 3. 否则弹窗让用户选择接受或拒绝。
     *
     * @param inviter 邀请方
     * @param invitee 被邀请方
     * @param topSid 顶级频道id
     * @param subSid 子频道id
     */
    @CoreEvent(ILianMaiClient.class)
    public void onInviteLianMai(final long inviter, final long invitee, final long topSid, final long subSid) {

        Logger.info(this, "onInviteLianMai isphoneLow =" + ICoreManagerBase.getCore(ILianMaiCore.class).isPhoneLow());
        // Three-way choice: a low-end phone and a supported app config both answer through
        // sendInvite without asking the user, differing only in the last argument; otherwise the
        // user is asked.
        if (ICoreManagerBase.getCore(ILianMaiCore.class).isPhoneLow()) {
            ICoreManagerBase.getCore(ILianMaiCore.class).sendInvite(LoginUtil.getUid(), inviter, invitee, topSid, subSid, 1, "1");
        } else if (ICoreManagerBase.getAppConfig().isSupported()) {
            ICoreManagerBase.getCore(ILianMaiCore.class).sendInvite(LoginUtil.getUid(), inviter, invitee, topSid, subSid, 1, "");
        } else {
            // The dialog is shown only while resumed, logged in, addressed to this user, and with
            // the invitee still in the mic queue. If any condition fails, the invitation is
            // dropped without a reply.
            if (canShowDialog(this) && isLoggedIn() && LoginUtil.getUid() == invitee && isInMicQueue(invitee)) {
                String tip = "";
                UserInfo info = ICoreManagerBase.getCore(IUserCore.class).getUserInfo(inviter);
                if (info != null) {
                    // Shows reserve1 when it is non-empty, else nickName; with no cached user info
                    // the tip starts from an empty string.
                    tip = TextUtils.isEmpty(info.reserve1) ? info.nickName : info.reserve1;
                }
                tip += "向你发起连麦申请";
                getLinkDialog().showOkCancelDialog(tip, "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        // The conditions are checked again because the dialog can stay open while
                        // login or the mic queue changes; the statistic and flag reset run even
                        // when no reply is sent.
                        if (isLoggedIn() && LoginUtil.getUid() == invitee && isInMicQueue(invitee)) {
                            ICoreManagerBase.getCore(ILianMaiCore.class).responseLianMai(LoginUtil.getUid(), inviter, invitee, topSid, subSid, 1);
                        }
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "51017", "0007");
                        ICoreManagerBase.getCore(ILianMaiCore.class).setLianMaiFlag(false);
                    }

                    @Override
                    public void onOk() {
                        if (isLoggedIn() && LoginUtil.getUid() == invitee && isInMicQueue(invitee)) {
                            // When live capture is ready, media is stopped before replying with 0.
                            // Otherwise the user is told capture failed, and acknowledging that
                            // message replies with 1.
                            if (ICoreManagerBase.getCore(IMobileLiveCore.class).isLiveReady()) {
                                ICoreManagerBase.getCore(IMediaCore.class).stopMedia();
                                ICoreManagerBase.getCore(ILianMaiCore.class).responseLianMai(LoginUtil.getUid(), inviter, invitee, topSid, subSid, 0);
                                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "51017", "0006");
                                String handleStatisticLianMai = "51029";
                                String handleStatisticLianMai_reject = "0009";
                                // A pending link also gets its own statistic and clears the flag.
                                if (ICoreManagerBase.getCore(ILianMaiCore.class).hasPendingLianMai()) {
                                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), handleStatisticLianMai, handleStatisticLianMai_reject);
                                    ICoreManagerBase.getCore(ILianMaiCore.class).setLianMaiFlag(false);
                                }
                            } else {
                                String mobileNotReady = getString(R.string.shenqu_mobile_live_camera_and_record_open_fail);
                                getLinkDialog().showOkDialog(mobileNotReady, false, false, new DialogLinkManager.OkDialogListener() {
                                    @Override
                                    public void onOk() {
                                        ICoreManagerBase.getCore(ILianMaiCore.class).responseLianMai(LoginUtil.getUid(), inviter, invitee, topSid, subSid, 1);
                                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "51017", "0007");
                                        if (ICoreManagerBase.getCore(ILianMaiCore.class).hasPendingLianMai()) {
                                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "51029", "0009");
                                            ICoreManagerBase.getCore(ILianMaiCore.class).setLianMaiFlag(false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                // Cancels the previous timeout so each new invitation gets a full 15 s (15 * 1000
                // = 15000 ms) before the dialog is dismissed automatically.
                if (hideDialogRunnable != null) {
                    getHandler().removeCallbacks(hideDialogRunnable);
                }
                if (hideDialogRunnable == null) {
                    hideDialogRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses whatever the shared manager shows at that moment, which
                            // may be a later dialog.
                            if (getLinkDialog() != null && getLinkDialog().isShowing()) {
                                getLinkDialog().dismiss();
                            }
                        }
                    };
                }
                getHandler().postDelayed(hideDialogRunnable, 15 * 1000);
            }
        }
    }

    @CoreEvent(ILianMaiClient.class)
    public void onServerRespond(final int type, final long inviter, final long invitee, final long topSid, final long subSid) {
        Logger.info(this, "onServerRespond type:" + type + ", inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topSid + ", subcid:" + subSid);
        // Only replies addressed to this logged-in, resumed user are handled; among them, only
        // type 2 starts anchor authorization.
        if (!canShowDialog(this) || !isLoggedIn() || LoginUtil.getUid() != invitee) {
        } else {
            if (2 == type) {
                // The current elapsed milliseconds as text (for example, 123456 gives "123456") is
                // used both as the stored auth time and as the auth title.
                String title = String.valueOf(SystemClock.elapsedRealtime());
                ICoreManagerBase.getCore(ILianMaiCore.class).setAuthTime(title);
                AnchorAuthParam authParam = new AnchorAuthParam(new LocationInfo(), "", title, "").setAutoAuth(true).setChannelIds(topSid, subSid);
                ICoreManagerBase.getCore(IMobileLiveCore.class).startAnchorAuth(authParam);
            }
        }
    }

    @CoreEvent(ILianMaiClient.class)
    public void onCancelLianMai(long inviter, long invitee, long topSid, long subSid) {
        // Closes the invitation dialog when the inviter cancels, under the same resumed, logged-in
        // and invitee checks as onServerRespond.
        if (!canShowDialog(this) || !isLoggedIn() || LoginUtil.getUid() != invitee) {

        } else if (getLinkDialog() != null && getLinkDialog().isShowing()) {
            getLinkDialog().dismiss();
        }
    }

    @CoreEvent(IChannelMicStateClient.class)
    public void channelMicMutiInvite(final ChannelInfo channelInfo, final long micUid) {

        // Audience links are accepted automatically with no dialog; otherwise the user is asked,
        // provided the activity is alive and resumed.
        if (isLoggedIn() && ICoreManagerBase.getCore(ILianMaiCore.class).isAudienceLianMai()) {
            Logger.info(this, "channelMicMutiInvite isAudienceLianMai micUid=" + micUid);
            IChannelLinkCore iChannelLinkCore = ICoreManagerBase.getCore(IChannelLinkCore.class);
            if (iChannelLinkCore != null) {
                iChannelLinkCore.inviteResponse(micUid, true);
            }
        } else if (isActivityAlive() && isActivityResumed() && isLoggedIn() && !ICoreManagerBase.getCore(ILianMaiCore.class).isAudienceLianMai()) {
            Logger.info(this, "channelMicMutiInvite not isAudienceLianMai micUid=" + micUid);
            // Falls back to the default label unless the top mic holder is the inviter and has a
            // non-blank nickname.
            String topname = "首麦";
            MicTopInfo topInfo = ICoreManagerBase.getCore(IChannelMicCore.class).getTopMicInfo();
            if (topInfo != null) {
                if (topInfo.uid == micUid) {
                    topname = BlankUtil.isBlank(topInfo.nickName) ? "首麦" : topInfo.nickName;
                }
            }
            // Remembered so queue updates can close this dialog once the inviter leaves the mic
            // queue; either button resets it to 0.
            pendingMicUid = micUid;
            final String message = topname + "邀请你同TA一起连麦";
            // Any dialog already open is closed so the new invitation replaces it.
            if (getLinkDialog() != null && getLinkDialog().isShowing())
                getLinkDialog().dismiss();
            getLinkDialog().showOkCancelDialog(message, "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                    pendingMicUid = 0;
                    IChannelLinkCore iChannelLinkCore = ICoreManagerBase.getChannelLinkCore();
                    if (iChannelLinkCore != null) {
                        iChannelLinkCore.inviteResponse(micUid, false);
                    }
                }

                @Override
                public void onOk() {
                    pendingMicUid = 0;
                    IChannelLinkCore iChannelLinkCore = ICoreManagerBase.getChannelLinkCore();
                    if (iChannelLinkCore != null) {
                        iChannelLinkCore.inviteResponse(micUid, true);
                    }
                }
            });
        }
    }

    /**
     * Uid of the inviter awaiting an answer; 0 means there is none.
     */
    long pendingMicUid = 0;

    /**
     * 当前频道在麦序列表更新，自己或待处理的邀请方不在麦序中时关闭连麦弹窗
     */
    @CoreEvent(IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uidList, long topSid, long subSid, boolean reset) {
        long myuid = LoginUtil.getUid();
        Logger.info(this, "updateCurrentChannelMicQueue  uid " + myuid + " micList " + uidList);
        // First pass: closes the dialog when this user has left the mic queue.
        if (!canShowDialog(this) || !isLoggedIn()) {

        } else if (getLinkDialog() != null && getLinkDialog().isShowing() && !isInMicQueue(myuid)) {
            getLinkDialog().dismiss();
        }

        // Second pass: also closes the dialog when a pending inviter has left the queue, and a
        // pendingMicUid of 0 skips that part. Membership is read from the channel link core, not
        // from uidList.
        if (!canShowDialog(this) || !isLoggedIn()) {

        } else if (getLinkDialog() != null && getLinkDialog().isShowing()) {

            if (!isInMicQueue(myuid) || (pendingMicUid != 0 && !isInMicQueue(pendingMicUid))) {
                getLinkDialog().dismiss();
            }
        }
    }
}
