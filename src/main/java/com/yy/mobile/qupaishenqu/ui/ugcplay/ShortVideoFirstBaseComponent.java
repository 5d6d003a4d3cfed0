/*
 * Base for first-level short-video panels: onCreateView builds a vertical root holding a shared
 * title bar, plus whatever createContentView returns. Tapping the title, when a select listener is
 * set, marks the panel expanded, registers the hosting fragment for back presses if it accepts
 * them, and builds a fresh second-level component with createSecondComponent. The panel is set as
 * that component's state listener and the component is passed to the select listener, then the tap
 * is reported under getReportCode. The second component reports visibility back through
 * onVisibilityChanged, which keeps expanded in step.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;

public abstract class ShortVideoFirstBaseComponent extends ShortVideoComponent implements ShortVideoSecondBaseComponent.ComponentStateListener {

    /**
     * Receives the second-level component built on each title tap; the host decides how to display
     * it.
     */
    public interface ComponentSelectListener {
        void onComponentSelected(ShortVideoComponent component);
    }

    protected ComponentSelectListener                   selectListener;
    /**
     * Set true on a title tap and overwritten by each visibility callback from the second
     * component.
     */
    protected boolean                                expanded;
    /**
     * Holds the second-level component from the latest title tap; each tap replaces it.
     */
    protected ShortVideoSecondBaseComponent             nextComponent;

    protected View titleView;
    protected ImageView                                 titleIcon;
    protected TextView                                  titleText;
    protected TextView                                  titleMsgText;
    protected ImageView                                 goIcon;

    protected abstract ShortVideoSecondBaseComponent createSecondComponent();

    /**
     * State-listener callback from the second component, which gets this panel through
     * setStateListener on each tap.
     */
    @Override public void onVisibilityChanged(boolean visible) {
        expanded = visible;
    }

    public void setSelectListener(ComponentSelectListener selectListener) {
        this.selectListener = selectListener;

    }

    /**
     * Default returns null, so only the title bar is added; subclasses override it to add a
     * content row below the title.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * titleView is assigned in onCreateView, so this and showTitle work only after the view is
     * created.
     */
    protected void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    protected void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayout.VERTICAL);

        // Inflated with attachToRoot true, so the title bar is already a child of rootView before
        // findViewById is called.
        inflater.inflate(R.layout.fragment_ugcplay_base_title, rootView, true);
        titleView = rootView.findViewById(R.id.ugcplay_base_title);
        titleIcon = (ImageView) titleView.findViewById(R.id.head_image);
        titleText = (TextView) titleView.findViewById(R.id.head_title);
        titleMsgText = (TextView) titleView.findViewById(R.id.title_head_msg);
        goIcon = (ImageView) titleView.findViewById(R.id.head_go);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Without a select listener the tap does nothing: no state change, registration or
                // report.
                if (selectListener != null) {
                    expanded = true;
                    if (getFragment() instanceof BackPressedListener) {
                        registerBackPressed(((BackPressedListener) getFragment()));
                    }
                    // A new second component is created on every tap, and this panel becomes its
                    // state listener before it is handed out.
                    nextComponent = createSecondComponent();
                    nextComponent.setStateListener(ShortVideoFirstBaseComponent.this);
                    selectListener.onComponentSelected(nextComponent);
                    ShenquStatistics.reportEvent(getReportCode(), ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                }
            }
        });

        // The content view is added after the title, so it appears below the title in the vertical
        // layout.
        View contentView = createContentView(inflater, rootView, savedInstanceState);
        if (contentView != null) {
            rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootView;
    }

    protected abstract String getReportCode();
}
