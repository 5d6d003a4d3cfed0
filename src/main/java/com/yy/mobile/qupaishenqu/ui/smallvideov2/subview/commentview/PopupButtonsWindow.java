/*
 * Builds a popup of buttons from a list of strings and shows it centered horizontally just above
 * an anchor view. Subclasses supply the popup layout, the per-item layout and the LinearLayout
 * inside the popup that holds the buttons; the constructor inflates the layout and finds that
 * container once. Text lists flow through setTexts or setTextList into a HeadViewsAdapter, which
 * inflates one item per string and hands each back to onBindItemView for subclass-specific
 * binding. Showing toggles: calling showAnchored while the popup is visible dismisses it instead.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.yy.mobile.qupaishenqu.ui.widget.HeadViewsAdapter;
import com.yy.mobile.util.ListUtils;
import com.yy.mobile.util.log.YLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PopupButtonsWindow extends PopupWindow{
    private Context context;
    private LinearLayout buttonsContainer;
    protected List<String> textList;
    private HeadViewsAdapter<String> adapter;

    public PopupButtonsWindow(Context context) {
        this.context = context;
        textList = new ArrayList<>();
        // Inflated before anything else because getButtonContainer needs the finished view tree.
        View contentView = LayoutInflater.from(context).inflate(getPopupLayoutId(), null);
        setContentView(contentView);
        applyWindowDefaults();
        bindButtonContainer(contentView);
    }

    private void applyWindowDefaults() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // An empty non-null background together with outside-touchable lets a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        update();
    }

    abstract int getPopupLayoutId();

    abstract int getItemLayoutId();

    private void bindButtonContainer(View contentView) {
        buttonsContainer = getButtonContainer(contentView);
    }

    abstract LinearLayout getButtonContainer(View contentView);

    public void setTexts(final String... textIds) {
        // An empty argument list is ignored rather than clearing the buttons.
        if (textIds.length != 0) {
            final List<String> temp = new ArrayList<>();
            temp.addAll(Arrays.asList(textIds));
            setTextList(temp);
        }
    }

    public void setTextList(List<String> strTextList) {
        if (ListUtils.isEmpty(strTextList)) {
            YLog.info("PopupButtonsOnViewWindow", "setTextList textList is empty");
            return;
        }
        // Equal contents skip rebinding, so calling setTexts("A", "B") twice inflates the buttons
        // only once.
        if (strTextList.equals(textList)
        ) {
            YLog.info("PopupButtonsOnViewWindow", "setTextList textList equals mTextList so do nothing");
            return;
        }
        if (buttonsContainer == null) {
            YLog.info("PopupButtonsOnViewWindow", "mButtonsContainerLayout is null");
            return;
        }
        textList.clear();
        textList.addAll(strTextList);
        // Created on the first accepted list and reused; later lists only replace its data.
        if (adapter == null) {
            adapter = new HeadViewsAdapter<String>(buttonsContainer);
            adapter.setItemLayout(getItemLayoutId());
            adapter.setItemBindListener(new HeadViewsAdapter.ItemBindListener() {
                @Override
                public void onItemBind(int i, View view, Object o) {
                    bindItem(i, view, (String)o);
                }

                public void bindItem(int index, View view, String str) {
                    onBindItemView(index, view, str);
                }

            });
        }
        adapter.setData(strTextList);
    }

    /**
     * Empty hook called for each item with its position, inflated view and text.
     */
    protected void onBindItemView(final int index, View itemView, final String str) {

    }

    public void showAnchored(final View parent, final View anchor) {
        applyWindowDefaults();
        if (!isShowing()) {
            // Zero specs are UNSPECIFIED, so the content reports its natural size; a 1080 px wide
            // screen and a 400 px wide popup give offsetX 340.
            getContentView().measure(0, 0);
            int height = getContentView().getMeasuredHeight();
            int width = getContentView().getMeasuredWidth();

            // The context passed to the constructor must be an Activity, or this cast fails.
            WindowManager wm = ((Activity)context).getWindowManager();
            int screenWidth =  wm.getDefaultDisplay().getWidth();
            int offsetX = (screenWidth - width) / 2;
            int[] editText_location = new int[2];
            anchor.getLocationInWindow(editText_location);
            // Anchor top in window coordinates minus the popup height; an anchor at y=900 and a
            // 200 px tall popup give 700.
            int offsetY = editText_location[1] - height;
            // 水平居中，显示在锚点View上方
            showAtLocation(parent, Gravity.NO_GRAVITY, offsetX, offsetY);
        } else {
            dismiss();
        }
    }
}
