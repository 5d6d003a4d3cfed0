/*
 * Shows a small popup of copy, delete and report actions for one comment; it is built from a
 * CommentActionParams and placed near the pressed comment view. The constructor inflates the
 * layout, configures the window, binds the buttons and then decides which buttons to show from the
 * current login uid. A click on any button runs its action and closes the popup. Delete goes to
 * the listener's onProgressUpdate, report builds a ShenquReportManager from the
 * SmallVideoController detail and passes it to onUserInfoClick, and copy writes params.content to
 * the system clipboard.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.CommentActionListener;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

/**
 * 选择评论的 复制，删除布局
 */
public class SmallVideoCommentActionPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * May be null; then every button stays as the layout defines it and clicks only dismiss the
     * popup.
     */
    private CommentActionParams params;
    private YYTextView deleteButton;
    private YYTextView reportButton;
    private YYTextView copyButton;
    private View divider;

    public SmallVideoCommentActionPopupWindow(Context context, CommentActionParams params) {
        super();
        this.context = context;
        this.params = params;

        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_small_video_comment_action, null);
        setContentView(contentView);
        setPopupWindow();
        bindViews(contentView);
    }

    private void setPopupWindow() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background combined with outside-touchable lets a tap outside the window, or
        // the back key, dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        update();
    }

    private void bindViews(View contentView) {

        deleteButton = (YYTextView) contentView.findViewById(R.id.btn_delete);
        reportButton = (YYTextView) contentView.findViewById(R.id.btn_reprot);
        copyButton = (YYTextView) contentView.findViewById(R.id.btn_copy);
        divider = contentView.findViewById(R.id.divider1);

        deleteButton.setOnClickListener(SmallVideoCommentActionPopupWindow.this);
        reportButton.setOnClickListener(SmallVideoCommentActionPopupWindow.this);
        copyButton.setOnClickListener(SmallVideoCommentActionPopupWindow.this);

        updateButtonVisibility();
    }

    /**
     * There are four cases, checked against the uid from LoginUtil. If both ownerId and userId
     * match, only delete shows. If ownerId matches but userId does not, delete, report and the
     * divider show. If only userId matches, only delete shows. If neither matches, only report
     * shows. The divider is visible only when both buttons are.
     */
    private void updateButtonVisibility() {
        if (params != null) {
            long curUid = LoginUtil.getUid();
            if (params.ownerId == curUid) {
                // 当前用户是 owner
                if (params.userId == curUid) {
                    // 自己的评论可以删除
                    deleteButton.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    // 如果别人给我的评论 删除 + 举报
                    deleteButton.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                if (params.userId == curUid) {
                    // 自己可以删除自己的评论
                    deleteButton.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    reportButton.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plain data holder filled by the caller before the popup is constructed; the popup reads it
     * but never changes it.
     */
    public static final class CommentActionParams {
        public long commentId;
        public String content;
        public long userId;
        public long ownerId;
        public long resId;
        public CommentActionListener adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            if (params != null) {
                // Hands the view and the ids to the listener; the listener does the actual
                // removal.
                params.adapter.onProgressUpdate(v, params.commentId, params.resId, params.userId);
                dismiss();
            }
        } else if (v.getId() == R.id.btn_reprot) {
            if (params != null && params.adapter != null) {
                ShenquReportManager data = buildReportData();
                // If no detail is loaded, no report is sent, but the popup is still dismissed
                // below.
                if (data != null) {
                    params.adapter.onUserInfoClick(data);
                }
            }

            dismiss();
        } else if (v.getId() == R.id.btn_copy) {
            if (params != null) {
                copyContent();
            }
            dismiss();
        }
    }

    /**
     * Fills the report from the video detail currently held by SmallVideoController, then adds
     * this comment's content.
     */
    private ShenquReportManager buildReportData() {
        ShenquDetailMarshall detailMarshall = SmallVideoController.getInstance().getDetailMarshall();
        if (detailMarshall == null) {
            return null;
        }
        ShenquReportManager data = new ShenquReportManager();
        data.setCreateTime(String.valueOf(detailMarshall.time));
        data.setOwnerId(detailMarshall.ownerId.longValue());
        data.setTitle(detailMarshall.resdesc);
        data.setResId(detailMarshall.resId.longValue());
        data.setReportAlternate(detailMarshall.resurl);
        data.setHomepageUrl(detailMarshall.snapshoturl);
        if (params != null) {
            data.setCommentId(params.resId);
            data.setReportContent(params.content);
        }
        return data;
    }

    private void copyContent() {
        try {
            // From API 11 the content is copied as ClipData labelled "content"; older releases use
            // the text-only clipboard.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager myclip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myclipData = ClipData.newPlainText("content", params.content);
                myclip.setPrimaryClip(myclipData);
            } else {
                @SuppressWarnings("deprecation")
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(params.content);
            }

            // The statistic is sent and the toast shown only when the clipboard write did not
            // throw.
            ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(),
                "53010", "0001");

            Toast.makeText(context, "已复制", Toast.LENGTH_LONG).show();

        } catch (Throwable t) {
            Logger.error("SmallVideoCommentActionPopupWindow", t);
        }
    }

    /**
     * Toggles the popup: a first call shows it and a second call, while it is showing, dismisses
     * it. The context must be an Activity, because of the cast used to read the screen width.
     */
    public void showAnchored(View parent, View anchor) {
        if (!isShowing()) {
            // A spec of 0 is UNSPECIFIED, so the content reports its natural wrap-content size
            // before it is ever shown.
            SmallVideoCommentActionPopupWindow.this.getContentView().measure(0, 0);
            final int height = SmallVideoCommentActionPopupWindow.this.getContentView().getMeasuredHeight();
            final int width = SmallVideoCommentActionPopupWindow.this.getContentView().getMeasuredWidth();
            final int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            // Centers the popup horizontally; for example, a 1080 px screen and a 400 px popup
            // give x = 340.
            final int x = (screenWidth - width) / 2;
            final int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Places the popup 35 px above the top of the anchor, in window coordinates, using the
            // same origin that NO_GRAVITY uses.
            final int y = location[1] - 35;
            SmallVideoCommentActionPopupWindow.this.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        } else {
            SmallVideoCommentActionPopupWindow.this.dismiss();
        }
    }
}
