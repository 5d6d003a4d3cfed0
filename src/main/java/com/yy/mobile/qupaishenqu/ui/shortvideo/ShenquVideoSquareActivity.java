/*
 * Hosts the short-video square screen. It sets the layout, titles the bar, makes the left button
 * close the activity and places ShenquVideoSquareFragment in its container.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class ShenquVideoSquareActivity extends BaseActivity {
    private SimpleTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_shenqu_video);

        setupViews();
    }

    private void setupViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.shenqu_video));
        titleBar.setLeftImageButton(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only while isActivityAlive() reports true.
                if (isActivityAlive())
                    finish();
            }
        });

        // replace swaps out any fragment already in the container. commitAllowingStateLoss lets
        // the commit run even after state has been saved. The tag allows a later findFragmentByTag
        // lookup.
        Fragment topicSquareFragment = Fragment.instantiate(this, ShenquVideoSquareFragment.class.getName());
        getSupportFragmentManager().beginTransaction().replace(
                R.id.shenqu_main_video_activity, topicSquareFragment, "shenqu_video_main_fragment").commitAllowingStateLoss();
    }
}
