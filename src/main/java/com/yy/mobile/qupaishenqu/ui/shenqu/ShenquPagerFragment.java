/*
 * Base for the tab pages: initViews binds the activity's back-to-top ImageView into a public field
 * that the tab host toggles, and builds a gesture detector whose fling handler never consumes the
 * fling. Subclasses also inherit a rich-text feature list preset to emoticons and an empty
 * onSelected hook.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.richtext.RichTextManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab页面的父类
 *
 */
public class ShenquPagerFragment extends BaseFragment {
    public ImageView backToTopButton;

    private boolean isLoading = false;
    private boolean isPaused = false;

    private GestureDetectorCompat gestureDetector;
    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass whose only starting
     * entry is EMOTICON.
     */
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    protected GestureDetectorCompat getGestureDetector() {
        return gestureDetector;
    }

    protected void initViews() {
        // Without an attached activity, both backToTopButton and the gesture detector remain null.
        if (getActivity() != null) {
            View button = getActivity().findViewById(R.id.one_key_to_top);
            if (button != null && button instanceof ImageView) {
                backToTopButton = (ImageView) button;
            }
            gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }
    }

    /**
     * Called when this page becomes the selected tab.
     */
    public void onSelected(int page) {
    }
}
