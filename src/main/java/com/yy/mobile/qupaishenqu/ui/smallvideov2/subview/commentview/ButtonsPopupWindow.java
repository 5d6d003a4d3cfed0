/*
 * Shows a popup of text buttons centred horizontally just above an anchor view. Subclasses supply
 * the popup layout, the LinearLayout that holds the buttons and the per-button item layout. The
 * constructor inflates the layout, applies the window settings and looks up the container. After
 * that, setTexts or setTextList fills the container through a lazily created DynamicItemLayout
 * whose binder hands each item to onButtonClick. show toggles: it opens the popup when hidden and
 * dismisses it when already showing.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.yy.mobile.qupaishenqu.ui.widget.DynamicItemLayout;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ButtonsPopupWindow extends PopupWindow{

    private static final String TAG = "PopupButtonsOnViewWindow";

    protected List<String> textList;

    private LinearLayout mButtonsContainerLayout = null;
    private DynamicItemLayout<String> mButtonsAdapter;
    private Context context;

    /**
     * getLayoutId and findButtonsContainer run here, before any subclass constructor body, so
     * their implementations cannot rely on subclass fields being set.
     */
    public ButtonsPopupWindow(Context context) {
        this.context = context;
        textList = new ArrayList<>();

        View menuContentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(menuContentView);
        setupWindow();
        initContainer(menuContentView);
    }

    private void setupWindow() {
        // 设置右键菜单布局的宽高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置右键菜单可获取焦点
        setFocusable(true);
        // 设置右键菜单的背景色
        setBackgroundDrawable(new BitmapDrawable());
        // 设置右键菜单点击其它区域时能够使其关闭
        setOutsideTouchable(true);
        // update() applies the changed attributes if the window is already on screen; show runs
        // this method again before every display.
        update();
    }

    private void initContainer(View view) {
        mButtonsContainerLayout = findButtonsContainer(view);
    }


    /**
     * An empty call is ignored; otherwise the varargs are copied into a fresh list, so later
     * writes to the array do not reach setTextList.
     */
    public void setTexts(String... texts) {
        if(texts.length == 0) return;

        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(texts));
        setTextList(list);
    }

    /**
     * Returns early on an empty list, a list equal to the current texts, or a missing container,
     * so passing the same texts twice rebuilds nothing the second time.
     */
    public void setTextList(List<String> textList) {
        if (CollectionUtils.isEmpty(textList)) {
            Logger.info(TAG, "setTextList textList is empty");
            return;
        }
        if (textList.equals(this.textList)) {
            Logger.info(TAG, "setTextList textList equals mTextList so do nothing");
            return;
        }
        if (mButtonsContainerLayout == null) {
            Logger.info(TAG, "mButtonsContainerLayout is null");
            return;
        }

        this.textList.clear();
        this.textList.addAll(textList);

        if (mButtonsAdapter == null) {
            mButtonsAdapter = new DynamicItemLayout<>(mButtonsContainerLayout);
            mButtonsAdapter.setItemLayoutId(getItemLayoutId());
            mButtonsAdapter.setBinder(new DynamicItemLayout.ItemBinder<String>() {
                @Override
                public void bind(int position, View itemView, String item) {
                    bindText(position, itemView, item);
                }

                // Each bound item is routed to onButtonClick with its position, view and text at
                // bind time; no click listener is attached here.
                public void bindText(int position, View itemView, String text) {
                    onButtonClick(position, itemView, text);
                }
            });
        }
        // The caller's list goes to the adapter, while this.textList keeps its own copy for the
        // next equality check.
        mButtonsAdapter.setDataList(textList);
    }

    protected void onButtonClick(int position, View itemView, String text) {
    }

    /**
     * The context given to the constructor must be an Activity, since its display width is read
     * through a cast.
     */
    public void show(View parent, View anchor) {
        setupWindow();
        if (!isShowing()) {
            // 下面的两个方法是获得菜单布局的高和宽
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            getContentView().getMeasuredHeight();
            int width = getContentView().getMeasuredWidth();

            int windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            // Centres the popup: a 1080-pixel-wide display and a 300-pixel-wide menu give showX =
            // (1080 - 300) / 2 = 390.
            int showX = (windowWidth - width) / 2;
            int[] xy = new int[2];
            anchor.getLocationInWindow(xy);
            // Placed just above the anchor's top edge in window coordinates.
            showAtLocation(parent, Gravity.NO_GRAVITY, showX, xy[1] - getContentView().getMeasuredHeight());
        } else {
            dismiss();
        }
    }

    abstract int getLayoutId();

    /**
     * Must return the LinearLayout inside the content view that receives the button items; a null
     * result makes setTextList do nothing.
     */
    abstract LinearLayout findButtonsContainer(View view);

    abstract int getItemLayoutId();
}
