/*
 * Lists the logged-in user's followed entries in a pull-to-refresh list that loads further pages
 * on scroll. pageNo, isRefresh and isListEnd are shared by every path. reload and the login, retry
 * and subscribe handlers reset to page 1 and replace the list, while endless scrolling appends the
 * next page. Each request starts a 6-second timeout. If the timeout fires, it stops the spinners
 * and shows a reload state when the list is empty; a result from onQueryMyFollowList cancels it
 * first. Logout and kick-off clear the list and show the not-logged-in tips.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.subscribe.ISubscribeClient;

import java.util.List;
import java.util.Map;

public class MyGodFragment extends ShenquPagerFragment {
    private PullToRefreshListView listView;
    private MyGodAdapter listAdapter;

    /**
     * Next page to request, starting at 1; handleListResult advances it only while more pages
     * remain.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Set from the last result; while true, shouldLoadData refuses further scroll loads.
     */
    private boolean isListEnd = false;
    /**
     * When true the next result replaces the list, and when false it is appended.
     */
    private boolean isRefresh = true;

    public String menuSubDataCode = "";
    public MenuInfo menuInfo = null;
    private View rootView;
    private EndlessListScrollListener endlessScrollListener;


    /**
     * Created on first use by scheduleTimeout and set back to null by cancelTimeout.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    private GestureDetectorCompat gestureDetector;
    public static MyGodFragment newInstance(Bundle args) {
        MyGodFragment fragment = new MyGodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shenqu_list, container, false);
        rootView = v;
        // A restored value is overwritten when initViews(v) below reads menuInfo from the
        // arguments again.
        if (savedInstanceState != null) {
            menuInfo = (MenuInfo) savedInstanceState.get("menuInfo");
            if (menuInfo != null) {
                menuSubDataCode = menuInfo.subDataCode;
            }
        }
        initViews(v);
        initViews();
        gestureDetector = getGestureDetector();

        // Touches are fed to the gesture detector, and returning false leaves scrolling and clicks
        // to the list as usual.
        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        userId = LoginUtil.getUid();
        // True when offline or logged in. Offline, requestShenquList ends in the reload view or
        // hides the status; only online and logged out goes straight to the not-logged-in tips.
        if (!(isNetworkAvailable() && !isLogined())) {
            showLoading(v);
            IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
            shenquCore.reqShenquConfig();
            reload();
        } else {
            showNoData(v, 0, R.string.str_shenqu_no_login_tips);
        }
        return v;
    }

    private long userId;
    /**
     * Starts over from page 1 for the new user and replaces whatever the list showed.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onLoginSucceed ok userId=" + userId);
        }
        this.userId = userId;
        pageNo = 1;
        isRefresh = true;
        showLoading();
        requestShenquList(pageNo, pageSize);
    }

    /**
     * Set only while resumed; onRequestProfile clears it after acting, so at most one profile
     * opens per resume.
     */
    private boolean isResumed = false;
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        if (getActivity() != null && isResumed && !isHidden()) {
            if (userInfo != null) {
                NavigationUtils.openProfile(getContext(), userInfo.uid, userInfo.userType);
            }
            isResumed = false;
        }
    }

    /**
     * The timeout is cancelled first so a pending one cannot show the reload state over the login
     * tips.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        cancelTimeout();
        if (listAdapter != null) {
            listAdapter.clear();
        }
        showNoData(getView(), 0, R.string.str_shenqu_no_login_tips);
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        // Needs arguments to be set, as newInstance does; getArguments would otherwise return null
        // here.
        menuInfo = bundle.getParcelable("menuInfo");
        if (menuInfo != null) {
            menuSubDataCode = menuInfo.subDataCode;
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.shenqutypeList);
        // Only pull-down is enabled; further pages come from the endless scroll listener, not from
        // pull-up.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.getRefreshableView().setDivider(null);// 去掉ListView的分割线
        listAdapter = new MyGodAdapter(view.getContext(), MyGodFragment.this);
        listAdapter.setSourceTag(menuSubDataCode);

        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               reload();
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.status_container));
        endlessScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // At the end of the list, no request is made and the loading footer is closed
                // after 500 ms.
                boolean canLoad = true;
                if (isListEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    canLoad = false;
                }
                return canLoad;
            }

            @Override
            public void onLoadData() {
                // Results from scrolling are appended, not used to replace the list, unless a
                // pull-down refresh is still in flight.
                if (!listView.isRefreshing()) {
                    isRefresh = false;
                }
                requestShenquList(pageNo, pageSize);
            }
        });
        // The back-to-top button shows whenever the first visible row is not row 0.
        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                    if (backToTopButton != null) {
                        backToTopButton.setVisibility(View.GONE);
                    }
                } else {
                    if (backToTopButton != null) {
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The pause listener is the list's only scroll listener and is given
        // endlessScrollListener.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(true, true, endlessScrollListener);
        listView.setOnScrollListener(pauseOnScrollListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * The first call creates the handler and runnable, and later calls remove the pending runnable
     * before posting again. Each request therefore restarts a single 6000 ms countdown instead of
     * stacking timeouts.
     */
    private void scheduleTimeout() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideStatus();
                    endlessScrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                    if (listAdapter.getCount() < 1) {
                        showReloadState();
                    }
                }
            };
        } else {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        timeoutHandler.postDelayed(timeoutRunnable, 6000);
    }

    /**
     * Also hides the status view. Dropping the handler makes the next scheduleTimeout build a
     * fresh pair.
     */
    private void cancelTimeout() {
        hideStatus();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "  == onSaveInstanceState == ");
        }
        // Saved so onCreateView can read it back from savedInstanceState.
        out.putParcelable("menuInfo", menuInfo);
        super.onSaveInstanceState(out);
    }

    private void showReloadState() {
        super.showReload();
    }

    /**
     * Retry click: shows loading and requests page 1 with replace mode.
     */
    public View.OnClickListener getLoadListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                pageNo = 1;
                isRefresh = true;
                requestShenquList(pageNo, pageSize);
            }
        };

        return clickListener;
    }

    /**
     * Online and logged in, this asks the core for the page and the follow check, then arms the
     * timeout. Otherwise spinners stop after 500 ms. Offline with an empty list, it shows the
     * reload view. Offline with items, it keeps them and hides the status after 500 ms. Online but
     * logged out, it shows the login tips and the login dialog.
     */
    private void requestShenquList(int no, int size) {
        if (isNetworkAvailable() && isLogined()) {
            Logger.info(this, "reqQueryMyShenList mPageNo=%d,mPageSize=%d", no, size);
            IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
            shenquCore.reqDetailPair(no, size);
            shenquCore.reqCheckShenquMyFollow();
            scheduleTimeout();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    endlessScrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }, 500);
            boolean needReload = false;
            if (!isNetworkAvailable()) {
                if (listAdapter.getCount() < 1) {
                    showReload(rootView, 0, 0);
                } else {
                    needReload = true;
                }
            } else {
                showNoData(getView(), 0, R.string.str_shenqu_no_login_tips);
                showDefaultLoginDialog();
            }
            if (needReload) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideStatus();
                    }
                }, 500);

            }
        }
    }

    /**
     * Example: pageNo 1, isRefresh true, end false clears the list, appends the page and sets
     * pageNo to 2. A scroll load then appends and sets pageNo to 3. When end is true, pageNo stays
     * put.
     */
    private synchronized void handleListResult(List<ShenquDetailMarshall> list, boolean end) {
        if (isRefresh) {
            listAdapter.clear();
        }
        isListEnd = end;
        pageNo = isListEnd ?  pageNo : pageNo + 1;
        listAdapter.appendItems(list);
    }


    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommend(long result, Map<String, String> subSids,
                                      Map<String, String> extendInfo) {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onQueryShareRecommend-->result=" + result + ", content=" + subSids + ", extendInfo=" + extendInfo);
        }

        // Only logs. On result 0 with a non-empty map, four keys are read for a debug line.
        if (result == 0l && !StringUtils.isEmpty(subSids)) {
            String ra = subSids.get("ra");
            String rb = subSids.get("rb");
            String rc = subSids.get("rc");
            String rd = subSids.get("rd");

            if(!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, "ra=%s,rb=%s,rc=%s,rd=%s", ra, rb, rc, rd);
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryMyFollowList(int code, List<ShenquDetailMarshall> list, boolean isEnd) {
        Logger.info(this, "onQueryMyFollowList result=%d,list=%s,isEnd=%s", code, list, isEnd);
        cancelTimeout();
        listView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        if(code!=0) {
            if (listAdapter.getCount() < 1) {
                showReloadState();
            }
        } else {
            handleListResult(list, isEnd);
            if (listAdapter.getCount() < 1) {
                this.showNoData(604111512, R.string.shenqu_mygod_no_data);
            }
        }
        if (getActivity() instanceof ShenquMainActivity) {
            ((ShenquMainActivity) getActivity()).refreshShenqu();
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean success, String err) {
        Logger.info(this, "onSubscribeResult success=" + success + ",anchorUid=" + anchorUid);
        // A successful follow change alters the list, so it is fetched again from page 1.
        if (success) {
            reload();
        }
    }
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] cookie, int logoutReason) {
        // Same visible result as onLogout: empty list and the not-logged-in tips.
        if (listAdapter != null) {
            listAdapter.clear();
        }
        showNoData(getView(), 0, R.string.str_shenqu_no_login_tips);
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long anchorUid, boolean success) {
        Logger.info(this, "onUnSubscribeResult success=" + success + ",anchorUid=" + anchorUid);
        if (success) {
            reload();
        }
    }

    /**
     * Replace mode and page 1 must be set before the request so the result clears the old rows.
     */
    private void reload() {
        isRefresh = true;
        pageNo = 1;
        requestShenquList(pageNo, pageSize);
    }
    @Override
    public void onDestroy() {
        // Removes a pending timeout so its runnable does not touch views after destruction.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroy();
    }

}
