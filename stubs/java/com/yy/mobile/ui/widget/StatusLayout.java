// Stand-in for the host app's StatusLayout: a frame that holds a list's "load more" area and
// shows a loading page or an error page (message, tap to retry) over its children.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatusLayout extends FrameLayout {

    private View statusView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        LinearLayout page = new LinearLayout(getContext());
        page.setGravity(Gravity.CENTER);
        page.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(getContext());
        text.setText("正在加载...");
        page.addView(text);
        showStatus(page);
    }

    public void showError(int msgResId, View.OnClickListener retry) {
        TextView page = new TextView(getContext());
        page.setGravity(Gravity.CENTER);
        page.setText(msgResId > 0 ? getContext().getString(msgResId) : "加载失败，点击重试");
        page.setOnClickListener(retry);
        showStatus(page);
    }

    public void hideStatus() {
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
    }

    private void showStatus(View page) {
        hideStatus();
        statusView = page;
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
