/*
 * Shows the comment list for one small video as a bottom sheet that slides up and down, and routes
 * comment actions to presenters. show() loads the comment count and the first page only if the
 * list is empty. Scrolling to the bottom then pages further, using the adapter's item count as the
 * offset, until the presenter reports the end. The presenters answer through the CommentListView,
 * DeleteCommentView and CommentLikeView callbacks. They are attached only while the view is in a
 * window. updateSmallVideoPlayInfo must run before queries, because it sets the resource id on the
 * presenters and clears the list whenever the video changes. Tapping a comment opens a reply
 * input. A long press opens a menu with delete, report and copy, chosen by who owns the video and
 * who wrote the comment.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoInfoBinder;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter.LikeView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter.LikePresenter;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.EmptyViewWrapperAdapter;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.adapter.CommentAdapter;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.adapter.CommentActionListener;
import com.yy.mobile.qupaishenqu.ui.widget.LoadingLayout;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

public class CommentListPopupView extends BottomPopupView
        implements View.OnClickListener, CommentListView,
        CommentView.DeleteCommentView, LikeView.CommentLikeView {
    private static final String TAG = "CommentListPopupView";
    /**
     * Page size. The first page starts at offset 0. Each later page starts at the number of
     * comments already loaded.
     */
    private static final int QUERY_COMMENT_LIST_COUNT = 20;
    private SmallVideoInteractor activityInteractor;
    private List<RichTextManager.Feature> richTextFeatures;

    private TextView commentCountText;           // 评论数目
    private TextView commentInputText;           // 去评论按钮(打开评论输入栏)
    private RecyclerView recyclerView;
    private CommentAdapter adapter;              // 评论Adapter
    private LoadingLayout loadingLayout;

    private CommentListPresenter commentPresenter;    // 评论列表Presenter
    private CommentPresenter deleteCommentPresenter;  // 删除评论Presenter
    private LikePresenter likePresenter;              // 评论点赞

    /**
     * Set true by show(). Cleared only when the hide animation ends or when an avatar tap closes
     * the popup without animation.
     */
    private boolean animating;
    /**
     * True once the presenter reports no more pages. Blocks loadMoreComments until a new
     * first-page query or a video change resets it.
     */
    private boolean listEnd;
    /**
     * Cached so that a delete can lower the shown count without asking the server again.
     */
    private int commentCount;
    private long resId;
    private long ownerId;
    /**
     * True when the logged-in user owns the video. The delete request uses it.
     */
    private boolean isOwner;
    private Context context;

    private ShenquReportManager reportDialog;

    public CommentListPopupView(Context context) {
        this(context, null);
    }

    public CommentListPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews looks up child views, so it must run after the super constructor. A missing
        // btn_close or tv_comment view would throw here.
        initViews(context);
    }

    private void initViews(final Context context) {
        this.context = context;

        commentPresenter = new CommentListPresenter();
        deleteCommentPresenter = new CommentPresenter();
        likePresenter = new LikePresenter();

        reportDialog = new ShenquReportManager();

        commentCountText = (TextView) findViewById(R.id.comment_num);

        findViewById(R.id.btn_close).setOnClickListener(this);  // 关闭评论弹框
        commentInputText = (TextView) findViewById(R.id.tv_comment);
        commentInputText.setOnClickListener(this);

        loadingLayout = (LoadingLayout) findViewById(R.id.recycler_loading_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new CommentListScrollListener()); // 滑动到底部自动加载更多
        adapter = new CommentAdapter(context, new CommentActionHandler());

        // The wrapper shows the empty-state layout when there are no comments. isListEmpty still
        // counts only the inner CommentAdapter, so the empty view is never taken as a comment.
        EmptyViewWrapperAdapter emptyViewAdapter = new EmptyViewWrapperAdapter(adapter);
        emptyViewAdapter.setEmptyView(LayoutInflater.from(this.context).inflate(
                R.layout.layout_small_video_comment_empty_view, recyclerView, false));
        recyclerView.setAdapter(emptyViewAdapter);
    }

    public void updateSmallVideoPlayInfo(SmallVideoPlayInfo playInfo) {
        if (playInfo != null) {
            // Only a change of video clears state. Say video A is replaced by video B: listEnd
            // resets, the count shows 0 and the comments are cleared, so the next show() finds an
            // empty list and queries B. Re-sending the same video keeps the loaded list.
            if (resId != playInfo.resId) {
                Logger.info(TAG, "updateSmallVideoPlayInfo update mResId and clear comment list, " +
                                "mResId:%d, hasReqDetailDataSuccess:%b",
                        resId, playInfo.hasReqDetailDataSuccess);
                listEnd = false;
                // 清空所有评论
                showCommentCount(0);
                adapter.clearComments();
            }
            resId = playInfo.resId;
            ownerId = playInfo.ownerId;
            // Compared again on every update, so a login change between videos is picked up.
            isOwner = playInfo.ownerId == LoginUtil.getUid();
            likePresenter.setResId(resId);
            commentPresenter.setResId(resId);

            // Copies the video details into the report manager so a later comment report carries
            // them.
            SmallVideoInfoBinder.fillVideoItem(reportDialog, playInfo);
        }
    }

    // 清空评论输入框内容
    public void clearCommentInputText() {
        setLastCommentInputText(null);
    }

    // 设置评论输入框数据
    public void setLastCommentInputText(Editable s) {
        // Both null and empty input clear the button text, which is how clearCommentInputText
        // works through this method.
        if (CollectionUtils.isNullOrEmpty(s)) {
            commentInputText.setText("");
        } else {
            // Created on first use and reused by later calls.
            if (richTextFeatures == null) {
                richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
                    add(RichTextManager.Feature.EMOTICON);
                }};
            }
            // Runs emoticon parsing over the draft text before it is shown on the button.
            RichTextManager.getInstance().parseFeatures(
                    getContext(), s, richTextFeatures);
            commentInputText.setText(s);
        }
    }

    public void setActivityInteractor(SmallVideoInteractor activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    private void showCommentList() {
        Logger.info(TAG, "showCommentList");
        // Queries only when nothing is loaded, so reopening the popup for the same video shows the
        // cached list. refreshComments() forces a reload instead.
        if (isListEmpty()) {
            loadingLayout.showLoading();
            queryCommentCount();
            queryCommentList();
        }
    }

    @Override
    protected int getDefaultPopupContentLayoutId() {
        return R.layout.layout_bottom_popup_content;
    }

    /**
     * 执行弹出动画
     */
    private void showWithAnimation() {
        // Makes the popup visible before the slide starts, so the animation is seen.
        super.show();
        // 缓慢从底部向上平移
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        // Moves the container from one full parent height below its place up to its resting
        // position in 200 ms.
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(200);
        popupContainer.startAnimation(translateAnimation);
    }

    /**
     * 执行消失动画
     */
    private void hideWithAnimation() {
        // 缓慢从当前位置平移到底部
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(200);
        // The real hide runs only when the slide-down ends, so the sheet stays visible while it
        // moves out.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the base hide directly. Calling the overridden hide() would start the
                // slide-down animation again.
                CommentListPopupView.super.hide();
                CommentListPopupView.this.animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        popupContainer.startAnimation(translateAnimation);
    }

    @Override
    public void show() {
        // Marked before loading and animating start. It stays true while shown, until a hide
        // completes.
        animating = true;
        showCommentList();
        showWithAnimation();
    }

    @Override
    public void hide() {
        hideWithAnimation();
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Reloads the count and the first page whether or not comments are already loaded.
     */
    public void refreshComments() {
        queryCommentCount();
        queryCommentList();
    }

    //
    // 下面是评论请求
    //

    private boolean isListEmpty() {
        return adapter.getItemCount() == 0; // 没有评论即为空列表
    }

    private void queryCommentCount() {
        commentPresenter.queryCommentCount();
    }

    private void queryCommentList() {
        Logger.info(TAG, "queryCommentList");
        // Resets listEnd so paging can continue after a fresh first page.
        listEnd = false;
        commentPresenter.queryCommentList(0, QUERY_COMMENT_LIST_COUNT);
    }

    private void loadMoreComments() {
        Logger.info(TAG, "loadMoreCommentList mListEnd:%b", listEnd);
        if (!listEnd) {
            // With 40 comments loaded, this asks for 20 starting at offset 40.
            commentPresenter.queryCommentList(adapter.getItemCount(), QUERY_COMMENT_LIST_COUNT);
        }
    }

    private void replyToComment(boolean input) {
        // Ignores repeated taps that come in quick succession.
        if (ShenquCommonUtils.isRapidClick()) {
            return;
        }

        // With no interactor, none of these checks run and nothing happens.
        if (activityInteractor != null && !activityInteractor.checkNetworkAndToast()) {
            return;
        }

        if (activityInteractor != null && !activityInteractor.isLoggedIn()) {
            showLoginPage();
        } else if (activityInteractor != null) {
            // An empty Bundle opens the input as a new top-level comment. A reply instead passes
            // the target's uid and id in the Bundle, as onItemClick does.
            Bundle params = new Bundle();
            activityInteractor.toggleInputPanel(input, params);
        }
    }

    private void showLoginPage() {
        if (activityInteractor != null) activityInteractor.showLoginDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                hide();
                break;
            case R.id.tv_comment:
                replyToComment(false);
                break;
        }
    }

    @Override
    public void showCommentCount(int count) {
        // Stored so showDeleteCommentSuccess can decrement from the latest value.
        commentCount = count;
        commentCountText.setText(
                context.getResources().getString(R.string.small_commentary_title_string, count));
    }

    @Override
    public void showCommentCountError() {

    }

    @Override
    public void showDeleteCommentSuccess(long commentId) {
        // Decrements before redrawing: a count of 12 shows 11. The row is then removed from the
        // adapter.
        commentCount--;
        showCommentCount(commentCount);
        adapter.removeComment(commentId);
    }

    @Override
    public void refreshComments(boolean listEnd, long total, List<ShenquCommentMarshall> commentMarshalls) {
        // Used for a first page: it replaces the adapter's list, while appendComments adds to it.
        this.listEnd = listEnd;
        adapter.setComments(total, commentMarshalls);
        // The loading indicator is hidden on success, on error and on an empty result. Paged
        // appends never showed it.
        loadingLayout.hideLoading();
    }

    @Override
    public void appendComments(boolean listEnd, long total, List<ShenquCommentMarshall> commentMarshalls) {
        this.listEnd = listEnd;
        adapter.addComments(total, commentMarshalls);
    }

    @Override
    public void showLoadCommentListError() {
        loadingLayout.hideLoading();
    }

    @Override
    public void showEmptyComments() {
        loadingLayout.hideLoading();
    }

    @Override
    public void onCommentLikeChanged(long commentId, boolean liked) {
        adapter.updateLikeState(commentId, liked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Presenter callbacks can update this view only while it is attached.
        commentPresenter.attachView(this);
        deleteCommentPresenter.attachView(this);
        likePresenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaches the presenters before the base detach, so no callback updates views that are
        // leaving the window.
        commentPresenter.detachView();
        deleteCommentPresenter.detachView();
        likePresenter.detachView();
        super.onDetachedFromWindow();
    }

    private class CommentListScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is false at the bottom. onScrolled can fire several times
            // there, and listEnd then stops repeat queries at the end. An empty list never pages.
            if (!recyclerView.canScrollVertically(1) && adapter != null && adapter.getItemCount() > 0) {
                loadMoreComments();
            }
        }
    }

    /**
     * 用来处理在评论列表中点击条目
     */
    private class CommentActionHandler implements CommentActionListener {

        @Override
        public void onItemClick(ShenquCommentMarshall commentMarshall) {
            // When the user is not logged in, canOperate has already opened the login dialog.
            if (!canOperate()) return;
            if (commentMarshall == null) return;
            // 设置回复hint和用户uid、评论id
            Bundle params = new Bundle();
            // The input panel reads these extras. The hint shows "回复 " followed by the author's
            // name, and the uid and id mark the comment being replied to.
            params.putBoolean("extra_pop_flag", false);
            params.putString("extra_pop_hit", "回复 " +
                    commentMarshall.userName);
            params.putString("extra_comment_uid", String.valueOf(commentMarshall.getUid()));
            params.putString("extra_comment_id", String.valueOf(commentMarshall.getCommentId()));
            params.putBoolean("isReplyComment", true);
            activityInteractor.toggleInputPanel(false, params);
        }

        @Override
        public void onItemLongClick(View itemView, final ShenquCommentMarshall commentMarshall) {
            if (!canOperate()) return;
            if (commentMarshall == null || itemView == null) return;
            final CommentItemLongClickPopupWindow popupWindow = new CommentItemLongClickPopupWindow(context);
            popupWindow.setItemClickListener(new CommentItemLongClickPopupWindow.ItemClickListener() {
                @Override
                public void onItemClick(View view, int index, String text) {
                    Logger.info(TAG, "onLongClickCommentItem onClick index:%d, text:%s", index, text);
                    // The tapped label is matched against the same string resources that
                    // setPopupItems uses. A label that matches none is dismissed with no action.
                    if (context.getString(R.string.delete).equals(text)) {
                        deleteComment(commentMarshall.getCommentId(), commentMarshall.getUid());
                    } else if (context.getString(R.string.report).equals(text)) {
                        reportComment(commentMarshall.getCommentId(), commentMarshall.comContent);
                    } else if (context.getString(R.string.copy).equals(text)) {
                        copyComment(commentMarshall.comContent);
                    }
                    // The menu closes after any choice.
                    dismissPopup(popupWindow);
                }
            });
            // The labels must be set before show so the buttons can be built.
            setPopupItems(popupWindow, commentMarshall);
            popupWindow.show(recyclerView, itemView);
        }

        @Override
        public void onAvatarClick(View v, long uid) {
            // Hides without animation and clears animating here, because no animation end will do
            // it. Then it opens the user's profile.
            CommentListPopupView.super.hide();
            CommentListPopupView.this.animating = false;
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(v.getContext(), uid, 0);
        }

        @Override
        public void onLikeClick(View v, long commentId, boolean isLiked) {
            if (!canOperate()) return;
            // Toggles the like: a liked comment is un-liked. The result arrives later through
            // onCommentLikeChanged.
            if (isLiked) {
                likePresenter.cancelCommentLike(commentId);
            } else {
                likePresenter.addCommentLike(commentId);
            }
        }

        /**
         * Returns true only with an interactor and a logged-in user. A null interactor returns
         * false without showing the login dialog.
         */
        private boolean canOperate() {
            if (activityInteractor != null) {
                if (!activityInteractor.isLoggedIn()) {
                    showLoginPage();
                } else {
                    return true;
                }
            }
            return false;
        }

        // 复制文本信息
        private void copyComment(String text) {
            try {
                // API 11 and later use the ClipData clipboard. Older versions fall back to the
                // text clipboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("content", text);
                    clipboardManager.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(text);
                }

                // Sends a statistics event only when the statistics core is available.
                if (ICoreManagerBase.getCore(IHiidoStatisticCore.class) != null) {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53010", "0001");
                }

                Toast.makeText(context, "已复制", Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }

        // 举报评论
        private void reportComment(long commentId, String content) {
            if (activityInteractor == null) return;

            // Checks the network before the login check, so an offline user gets the network toast
            // first.
            if (activityInteractor != null && !activityInteractor.checkNetworkAndToast()) return;

            if (!activityInteractor.isLoggedIn()) {
                showLoginPage();
            } else {
                reportDialog.setCommentId(commentId);
                reportDialog.setReportContent(content);
                // The cast requires the popup to have been built with an Activity context.
                reportDialog.showReportDialog((Activity) CommentListPopupView.this.context, 60L, null);
            }
        }

        // 删除评论
        private void deleteComment(final long commentId, long uid) {
            if (activityInteractor == null) return;
            if (activityInteractor != null && !activityInteractor.checkNetworkAndToast()) return;
            // Nothing is deleted until the user confirms. OK, cancel and opening the dialog each
            // send their own statistics event.
            activityInteractor.getLinkDialog().showOkCancelDialog(
                    "确认删除", "删除", "取消", false, false, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            // On success the presenter calls showDeleteCommentSuccess, which
                            // removes the row and lowers the count.
                            deleteCommentPresenter.requestDeleteComment(commentId, resId, isOwner);
                            // 统计删除评论
                            if (ICoreManagerBase.getCore(IHiidoStatisticCore.class) != null) {
                                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                                        LoginUtil.getUid(), "53010", "0004");
                            }
                        }

                        @Override
                        public void onCancel() {
                            // 统计删除评论
                            if (ICoreManagerBase.getCore(IHiidoStatisticCore.class) != null) {
                                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                                        LoginUtil.getUid(), "53010", "0003");
                            }
                        }
                    });
            // 统计删除评论
            if (ICoreManagerBase.getCore(IHiidoStatisticCore.class) != null) {
                // Sent right after the dialog is requested, before the user has chosen.
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                        LoginUtil.getUid(), "53010", "0002");
            }
        }

        private void dismissPopup(CommentItemLongClickPopupWindow popupWindow) {
            if (popupWindow != null) popupWindow.dismiss();
        }

        // 设置Popup上面的选项
        private void setPopupItems(CommentItemLongClickPopupWindow popupWindow, ShenquCommentMarshall commentMarshall) {
            if (commentMarshall == null || popupWindow == null) return;
            String deleteStr = context.getString(R.string.delete);
            String reportStr = context.getString(R.string.report);
            String copyStr = context.getString(R.string.copy);
            final long curUid = LoginUtil.getUid();
            // Video owner on own comment: delete and copy. Owner on another's comment: delete,
            // report and copy. Author who is not the owner: delete and copy. Anyone else: report
            // and copy.
            if (ownerId == curUid) {
                if (commentMarshall.getUid() == curUid) {
                    popupWindow.setTexts(deleteStr, copyStr);
                } else {
                    popupWindow.setTexts(deleteStr, reportStr, copyStr);
                }
            } else if (commentMarshall.getUid() == curUid){
                popupWindow.setTexts(deleteStr, copyStr);
            } else {
                popupWindow.setTexts(reportStr, copyStr);
            }
        }


    }
}
