/*
 * Base for second-level panels shown over the player. It builds a white vertical layout holding a
 * shared title bar with a back button, then appends the view a subclass returns from
 * createContentView. Once the view exists, the panel registers for back presses and tells an
 * optional ComponentStateListener it became visible. Closing removes the fragment with a
 * slide-right animation and reports it hidden.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;

public class ShortVideoSecondBaseComponent extends ShortVideoComponent implements BackPressedListener {

    protected ImageView backButton;
    protected TextView headTitleView;
    protected View titleBar;

    /**
     * Supplies no dimension; subclasses may override.
     */
    public ComponentDimension getComponentDimension() {
        return null;
    }

    /**
     * Must be set before the view is created for the listener to get the visible notification in
     * onViewCreated.
     */
    public void setStateListener(ComponentStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private ComponentStateListener stateListener;

    public interface ComponentStateListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Hook for subclasses; the default null leaves only the title bar in the layout.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ret = new LinearLayout(getContext());
        ret.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ret.setBackgroundColor(0xFFFFFFFF);
        // Clickable so touches on empty areas are consumed by this panel rather than reaching
        // views beneath it.
        ret.setClickable(true);
        ret.setOrientation(LinearLayout.VERTICAL);
        titleBar = inflater.inflate(R.layout.fragment_ugcplay_second_base_title, ret, false);
        headTitleView = (TextView) titleBar.findViewById(R.id.head_title);
        backButton = (ImageView) titleBar.findViewById(R.id.head_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button both closes the panel and drops its back-press registration.
                closeComponent();
                unregisterBackPressed();
            }
        });
        ret.addView(titleBar);

        View content = createContentView(inflater, ret, savedInstanceState);
        if (content != null) {
            // Content fills the width and wraps its height below the title bar.
            ret.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on, back presses are routed to onBackPressed.
        registerBackPressed(this);
        if (stateListener != null) {
            stateListener.onVisibilityChanged(true);
        }
    }

    public boolean closeComponent() {
        // Returns false and does nothing unless the panel is visible and a component fragment
        // manager exists, leaving the back press to other handlers.
        if (isVisible() && getTemplate() != null && getTemplate().getComponentFragmentManager() != null) {
            FragmentTransaction ft = getTemplate().getComponentFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit,
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
            ft.remove(getFragment());
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state.
            ft.commitAllowingStateLoss();
            if (stateListener != null) {
                stateListener.onVisibilityChanged(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return closeComponent();
    }

    @Override
    public boolean persist() {
        return false;
    }
}
