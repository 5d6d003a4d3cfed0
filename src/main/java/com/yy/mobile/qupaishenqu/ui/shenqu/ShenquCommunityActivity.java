/*
 * Hosts the community screen: on first creation it sets the layout, titles the bar and places a
 * ShenquCommunityFragment in the shenqu_community_activity container. The title bar's left button
 * closes the activity.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

@Route(path = "/TinyVideo/openShenqu")
public class ShenquCommunityActivity extends ShenquBaseActivity {

    private SimpleTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_shenqu);

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("神曲");
        titleBar.setLeftImageBtn(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives after isActivityAlive() reports false returns early and does
                // not call finish().
                if (!isActivityAlive()) {
                    return;
                }

                finish();
            }
        });

        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // when there is no saved state keeps a single fragment in the container.
        if (savedInstanceState == null) {
            showCommunityFragment();
        }
    }

    private void showCommunityFragment() {
        ShenquCommunityFragment fragment = new ShenquCommunityFragment();
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.shenqu_community_activity, fragment, "shenqu_community_fragment").commitAllowingStateLoss();
    }

}
