/*
 * Shows the short-video draft box screen. onCreate inflates the layout, sets up a title bar whose
 * left button closes the screen, and places a SmallVideoSketchFragment in the container, handing
 * it the launching intent's extras. It then asks SketchCore to try recovering a save.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.ICoreManagerBase;

/**
 * 功能：我的小视频草稿箱activity，用于展示小视频草稿（草稿箱条目）。
 */
public class SmallVideoSketchActivity extends BaseActivity {

    /**
     * 功能：Activity的onCreate。
     * @param savedInstanceState 保存状态。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch_small_video);
        initTitleBar();
        initFragment();

        // The fragment transaction above is only queued at this point, so this recovery call can
        // run before the fragment has built its views.
        SketchCore sketchCore = ICoreManagerBase.getCore(SketchCore.class);
        sketchCore.tryRecoverSave();
    }

    private void initTitleBar() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("草稿箱");
        titleBar.setLeftImageBtn(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only while the activity is still alive, so a late click does
                // nothing.
                if (isActivityAlive()) {
                    SmallVideoSketchActivity.this.finish();
                }
            }
        });
    }

    private void initFragment() {
        SmallVideoSketchFragment videoFragment = SmallVideoSketchFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // Extras are forwarded only when present, so the fragment's arguments stay unset when the
        // intent carries none.
        if (getIntent() != null && getIntent().getExtras() != null) {
            videoFragment.setArguments(getIntent().getExtras());
        }
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // change go through even after state has been saved.
        fm.beginTransaction().replace(R.id.small_sketch_video_fragment, videoFragment,
                "small_video_sketch_fragment").commitAllowingStateLoss();
    }
}
