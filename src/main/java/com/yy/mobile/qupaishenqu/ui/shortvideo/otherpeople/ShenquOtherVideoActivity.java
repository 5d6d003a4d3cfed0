/*
 * Shows another user's short videos. start() puts the uid and gender into the intent. onCreate()
 * sets a gender-dependent title and a back button that finishes the activity, then hosts a
 * VideoUserFloatFragment built from the uid.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.otherpeople;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserFloatFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.user.Gender;

public class ShenquOtherVideoActivity extends BaseActivity {

    /**
     * The extra keys must match the ones read in onCreate() and showVideoFragment().
     */
    public static void start(Context context, long uid, int gender) {
        context.startActivity(new Intent(context, ShenquOtherVideoActivity.class)
                .putExtra("EXTRA_UID", uid)
                .putExtra("EXTRA_GENDER", gender));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenqu_other_video);
        SimpleTitleBar mTitleBar_me_video = (SimpleTitleBar) findViewById(R.id.title_bar);

        // A missing extra defaults to Female's ordinal. Any value other than that ordinal selects
        // the male title.
        int gender = getIntent() != null ? getIntent().getIntExtra("EXTRA_GENDER", Gender.Female.ordinal()) : 0;
        mTitleBar_me_video.setTitlte(
                getString(gender == Gender.Female.ordinal() ? R.string.other_videos_title_female : R.string.other_videos_title_male)
        );
        mTitleBar_me_video.setRightLayout(R.layout.layout_me_video_right_text);
        mTitleBar_me_video.setLeftClickListener(R.drawable.singbar_back_white_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        showVideoFragment();
    }

    private void showVideoFragment() {
        // Without an intent or extra the uid is 0, and that uid is still passed to the fragment.
        long uid = getIntent() != null ? getIntent().getLongExtra("EXTRA_UID", 0) : 0;
        Fragment fragment = VideoUserFloatFragment.newInstance(uid);
        FragmentManager fm = getSupportFragmentManager();
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.putInt("extra_key_play_from", 3);
            }
            // The fragment's arguments become the intent's extras (EXTRA_UID, EXTRA_GENDER and the
            // added play-from value 3), replacing whatever arguments it held before.
            fragment.setArguments(bundle);
        }
        // replace() leaves only this fragment in the container. commitAllowingStateLoss() avoids
        // throwing if state has already been saved.
        fm.beginTransaction().replace(R.id.shenqu_other_video_fragment, fragment, "shenqu_video_other_fragment").commitAllowingStateLoss();
    }
}
