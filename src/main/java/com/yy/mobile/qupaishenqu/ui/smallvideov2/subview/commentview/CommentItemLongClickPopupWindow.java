/*
 * Builds the popup shown when a comment item is long-pressed. It is a row of text buttons whose
 * labels come from the inherited textList. For each button, onButtonClick writes the label into
 * the button's TextView and shows a right-hand divider on every entry but the last. It also wires
 * the button's click listener. A tap is passed back with the button's view, index and label
 * through ItemClickListener, which callers match by label to pick an action. The listener has to
 * be set with setItemClickListener for taps to reach anyone.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

public class CommentItemLongClickPopupWindow extends ButtonsPopupWindow {
    /**
     * Receives button taps; when it is null, taps are ignored.
     */
    private ItemClickListener itemClickListener;

    public CommentItemLongClickPopupWindow(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    int getLayoutId() {
        return R.layout.comment_item_popup_window;
    }

    @Override
    int getItemLayoutId() {
        return R.layout.comment_item_popup_item_view;
    }

    @Override
    LinearLayout findButtonsContainer(View popupView) {
        return (LinearLayout) popupView.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void onButtonClick(final int index, final View view, final String text) {
        // Builds the debug log line only when debug logging is enabled.
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("CommentItemLongClickPopupWindow", "onBindItemView index:%d, str:%s", index, text);
        }
        super.onButtonClick(index, view, text);
        bindDividerVisibility(index, view);
        TextView tv = (TextView) view.findViewById(R.id.tv_button);
        // A missing TextView or an empty label leaves the button with no text and no click
        // listener.
        if (tv != null && !StringUtils.isEmpty(text)) {
            tv.setText(text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, not when the button is bound, so
                    // a listener set later still gets the tap.
                    if (itemClickListener != null) itemClickListener.onItemClick(view, index, text);
                }
            });
        }
    }

    private void bindDividerVisibility(int index, View view) {
        if (!CollectionUtils.isEmpty(textList)) {
            View divider = view.findViewById(R.id.divider_right);
            // Shows the divider only when a button follows this one. With three labels, indices 0
            // and 1 get a divider and index 2 does not.
            if (divider != null && index < textList.size() - 1) {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int index, String text);
    }
}
