/*
 * Shows a full-screen screen that hosts VideoAlbumFragment in its fragment container, with a
 * sketch entry above it that opens the user's video page and reports a statistics event when
 * tapped. Each time the screen resumes, the badge on that entry shows how many items SketchCore's
 * sketch list holds. Leaving through Back reports a workflow action, and destroying the screen
 * stops the Shenqu core's query task.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class VideoLocalActivity extends CameraWorkFlowActivity {
    private VideoAlbumFragment albumFragment;
    private RelativeLayout sketchLayout;
    private TextView awardTextView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_local);
        // The layout must contain sketch_layout and tv_sketch_award, or these casts return null
        // and the later calls fail.
        sketchLayout = (RelativeLayout) findViewById(R.id.sketch_layout);
        sketchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openMShenquMeVideo(VideoLocalActivity.this);
                ((IHiidoStatisticCore)ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                        .reportEvent(LoginUtil.getUid(),
                                "50405", "0010");
            }
        });

        awardTextView = (TextView) findViewById(R.id.tv_sketch_award);
        fragmentManager = getSupportFragmentManager();
        // 执行事务
        fragmentTransaction = fragmentManager.beginTransaction();
        albumFragment = VideoAlbumFragment.newInstance();
        fragmentTransaction.replace(R.id.video_fragment_container, albumFragment).commit();
        // Runs the commit at once, so the album fragment is attached before onCreate returns
        // rather than on a later main-thread pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is read again on every resume, so sketches added or removed while another
        // screen was on top show up on return.
        int newCount = ((SketchCore)ICoreManagerBase.getCore(SketchCore.class)).getSketchList().size();
        if (newCount > 0) {
            awardTextView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, for example 150 shows as "99+" and 42 shows as "42".
            awardTextView.setText(newCount > 99 ? "99+" : String.valueOf(newCount));
        } else {
            awardTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed may only pop a fragment back stack entry, so the workflow callback
        // is sent only when Back really closes the activity.
        if(isFinishing()) {
            setWorkFlowCallback(FlowAction.of(1));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((IShenquCore)ICoreManagerBase.getCore(IShenquCore.class)).stopQueryTask();
    }
}
