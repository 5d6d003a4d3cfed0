/*
 * Shows a player settings panel that stores the loop mode and offers feedback and report actions,
 * using a horizontal or vertical layout chosen by a fragment argument. The loop mode lives in the
 * preference "shortvideo_circle_mode" as 1, 2 or 3. It is loaded into the radio group when the
 * view is built, and each change is written back and passed to the user-info component. Feedback,
 * report, the blank area and a screen rotation each pop the fragment back stack; the three taps
 * also resume playback through the play component.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;

public class ShortVideoMoreComponent extends ShortVideoComponent implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup circleModeGroup;

    public static ShortVideoMoreComponent newInstance() {
        return new ShortVideoMoreComponent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // getArguments() must be set before the view is built; the boolean picks the horizontal
        // layout when true and the vertical one when false or absent.
        if(getArguments().getBoolean("shortvideo_orientation_horizontal")) {
            rootView = inflater.inflate(R.layout.fragment_shortvideo_player_setting_horizontal, null);
        } else {
            rootView = inflater.inflate(R.layout.fragment_shortvideo_player_setting_vertical, null);
        }
        circleModeGroup = (RadioGroup) rootView.findViewById(R.id.shortvideo_playmode_rg);
        // The listener is attached before restoreCircleMode, so the restoring check() also fires
        // onCheckedChanged, which writes the same mode back and passes it to the user-info
        // component.
        circleModeGroup.setOnCheckedChangeListener(this);
        restoreCircleMode();
        rootView.findViewById(R.id.shortvideo_feedbackTv).setOnClickListener(this);
        rootView.findViewById(R.id.shortvideo_reportTv).setOnClickListener(this);
        rootView.findViewById(R.id.playSettingAreaBlank).setOnClickListener(this);
        // The content area has a listener but no case in onClick, so taps inside the panel are
        // consumed there instead of reaching the blank area that closes it.
        rootView.findViewById(R.id.playSettingAreaContent).setOnClickListener(this);
        return rootView;
    }

    private void restoreCircleMode() {
        // A missing preference defaults to 1, which checks the always button; a stored value
        // outside 1..3 leaves the group unchecked.
        int circleMode = PreferenceManager.getInstance().getInt("shortvideo_circle_mode", 1);
        switch (circleMode) {
            case 1:
                circleModeGroup.check(R.id.shortvideo_circlemode_always);
                break;
            case 2:
                circleModeGroup.check(R.id.shortvideo_circlemode_single);
                break;
            case 3:
                circleModeGroup.check(R.id.shortvideo_circlemode_none);
                break;
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onScreenChange(boolean landscape) {
        // Only a visible panel is popped, so a panel built for the old orientation does not stay
        // on screen.
        if (isVisible()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int circleMode = -1;
        // Maps the checked button back to the stored code: always is 1, single is 2, none is 3,
        // mirroring restoreCircleMode.
        switch (checkedId) {
            case R.id.shortvideo_circlemode_always:
                circleMode = 1;
                break;
            case R.id.shortvideo_circlemode_single:
                circleMode = 2;
                break;
            case R.id.shortvideo_circlemode_none:
                circleMode = 3;
                break;
        }
        PreferenceManager.getInstance().putInt("shortvideo_circle_mode", circleMode);
        // The user-info component may be absent, so it is looked up and null-checked before the
        // new mode is passed on.
        if (findComponent(ShortVideoUserInfoBehavior.class) != null) {
            findComponent(ShortVideoUserInfoBehavior.class).setPlayerState(circleMode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shortvideo_feedbackTv:
                // The panel is closed and playback resumed before the feedback page opens.
                getActivity().getSupportFragmentManager().popBackStack();
                if (findComponent(ShortVideoPlayBehavior.class) != null) {
                    findComponent(ShortVideoPlayBehavior.class).onPlayStart();
                }
                NavigationUtils.openFeedBack(getContext(), "entmobile_shenqu-android");
                break;
            case R.id.shortvideo_reportTv:
                getActivity().getSupportFragmentManager().popBackStack();
                if (findComponent(ShortVideoPlayBehavior.class) != null) {
                    findComponent(ShortVideoPlayBehavior.class).onPlayStart();
                }

                // The report is built from the controller's current detail; with none loaded the
                // panel still closes but no dialog is shown.
                ShenquDetailMarshall detailMarshall = ShortVideoController.getInstance().getDetailMarshall();
                if (detailMarshall != null) {
                    ShenquReportManager report = new ShenquReportManager();
                    report.setCreateTime(String.valueOf(detailMarshall.time));
                    report.setOwnerId(detailMarshall.ownerId.longValue());
                    report.setTitle(detailMarshall.resdesc);
                    report.setResId(detailMarshall.resId.longValue());
                    report.setReportAlternate(detailMarshall.resurl);
                    report.setHomepageUrl(detailMarshall.snapshoturl);
                    long delayTime = 0l;
                    // The dialog delay depends on the resource type derived from the resource id:
                    // type 2 gets 5 and every other type gets 3.
                    if (ShenquUtils.getResourceType(detailMarshall.resId.longValue()) == 2) {
                        delayTime = 5;
                    }
                    else {
                        delayTime = 3;
                    }
                    // User info is shown while the report dialog is up and hidden again by this
                    // dismiss listener.
                    report.showReportDialog(getActivity(), delayTime, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (findComponent(ShortVideoUserInfoBehavior.class) != null) {
                                findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
                            }
                        }
                    });
                    if (findComponent(ShortVideoUserInfoBehavior.class) != null) {
                        findComponent(ShortVideoUserInfoBehavior.class).showUserInfo();
                    }
                }

                break;
            case R.id.playSettingAreaBlank:
                // Tapping outside the content closes the panel and resumes playback, like feedback
                // but with nothing opened afterwards.
                getActivity().getSupportFragmentManager().popBackStack();
                if (findComponent(ShortVideoPlayBehavior.class) != null) {
                    findComponent(ShortVideoPlayBehavior.class).onPlayStart();
                }
                break;
        }
    }

    public ComponentDimension getDimension() {
        return null;
    }
}
