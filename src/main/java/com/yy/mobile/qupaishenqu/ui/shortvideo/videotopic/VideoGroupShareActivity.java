/*
 * Shows a topic's share screen. onCreate reads the topic's id, name, counts, intro, images and
 * admin flags from the launching intent and copies the share-relevant ones into shareParams. It
 * then sets up the title bar and click handlers, and asks the shenqu core for the topic's admin
 * list when an id is present. The five share buttons go through shareToPlatform, which picks a
 * SharePlatform, shares through ShenquShareManager and closes the screen a second later. The
 * group-manager tap records a statistic, then opens the header-manager page for admins or the
 * topic group page for everyone else.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameHelper;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class VideoGroupShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share payload built once per activity. onCreate fills the topic fields, and shareToPlatform
     * sets the platform and source before each share, so repeated taps reuse and overwrite the
     * same object.
     */
    ShenquShareManager.ShareParams shareParams = ShenquShareManager.createExtendInfo();
    private SimpleTitleBar titleBar;
    private long topicHeaderId;
    private String topicName = "";
    private String topicIntro = "";
    private String videoCount = "";
    private String peopleCount = "";
    private String topicId = "";
    private String topicImageUrl = "";
    private String topicIconUrl = "";
    /**
     * hasAdmin is only passed on to the topic group page, while isAdmin decides which page the
     * manager tap opens.
     */
    private boolean hasAdmin = false;
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_group_share);
        // getStringExtra returns null for a missing extra and replaces the empty-string defaults,
        // so topicName and the other strings may be null afterwards. The shareParams copies are
        // made only when an intent exists.
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("tag_topic_id");
            topicHeaderId = getIntent().getLongExtra("tag_topic_header_id", 0L);
            topicName = getIntent().getStringExtra("tag_name");
            videoCount = getIntent().getStringExtra("tag_video_sum");
            peopleCount = getIntent().getStringExtra("tag_people_sum");
            topicIntro = getIntent().getStringExtra("tag_introduction");
            topicImageUrl = getIntent().getStringExtra("tag_image_url");
            hasAdmin = getIntent().getBooleanExtra("tag_have_admin", false);
            topicIconUrl = getIntent().getStringExtra("tag_topic_icon");
            isAdmin = getIntent().getBooleanExtra("tag_is_admin", false);
            shareParams.topicName = topicName;
            shareParams.introduction = topicIntro;
            shareParams.videoSum = videoCount;
            shareParams.peopleSum = peopleCount;
            shareParams.topicId = topicId;
            shareParams.imageUrl = topicImageUrl;
        }
        // Runs after the extras are read because the title bar shows topicName.
        initTitleBar();
        initClickListeners();
        //请求话题详情
        if(!StringUtils.isEmpty(topicId)){
            // Precondition: topicId must hold a decimal long, otherwise Long.parseLong throws
            // NumberFormatException.
            IShenquCore core = ICoreManagerBase.getCore(IShenquCore.class);
            core.reqTopicAdminList(Long.parseLong(topicId));
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftButton(R.drawable.title_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitle(topicName, -1);
    }


    private void initClickListeners() {
        findViewById(R.id.group_manager_txt).setOnClickListener(this);
        // 3rdparty share
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qq_zone).setOnClickListener(this);
        findViewById(R.id.share_sina_weibo).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_friend_zone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_manager_txt:
                IHiidoStatisticCore core = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                // Reported before any check, so every tap on the manager entry is counted,
                // including one that ends in the missing-id toast.
                core.statReport(LoginUtil.getLoginUid(), "1110", "0019");
                if(StringUtils.isEmpty(topicId)){
                    showToast("话题id不存在");
                    return;
                }
                //管理员入口
                if(!StringUtils.isEmpty(topicId) && isAdmin){
                    // Admins go to the header manager with name, id, intro, image and icon. The
                    // return keeps them from also opening the group page below.
                    NavigationUtils.openGroupHeaderManager(getContext(),topicName,Long.parseLong(topicId),topicIntro,topicImageUrl,topicIconUrl);
                    return;
                }

                if (!StringUtils.isEmpty(topicId)) {
                    // Non-admins open the topic group page, which also receives the header id and
                    // whether the topic has an admin.
                    NavigationUtils.openContractTopicGroup(VideoGroupShareActivity.this, topicName, topicHeaderId, Long.parseLong(topicId), hasAdmin);
                }
                break;
            case R.id.share_qq_zone:
                // Each button passes the code its platform has in shareToPlatform's switch: 0 to 4
                // for the five buttons.
                shareToPlatform(3);
                break;
            case R.id.share_qq:
                shareToPlatform(0);
                break;
            case R.id.share_sina_weibo:
                shareToPlatform(4);
                break;
            case R.id.share_friend_zone:
                shareToPlatform(2);
                break;
            case R.id.share_weixin:
                shareToPlatform(1);
                break;
        }
    }

    public void shareToPlatform(int platformCode) {
        // Set before the switch, so a code outside 0 to 4 still marks a platform as selected while
        // leaving shareParams.platform as it was.
        shareParams.platformSelected = true;
        switch (platformCode) {
            case 0: //QQ
                shareParams.platform = SharePlatform.QQ;
                break;
            case 1: //微信好友
                shareParams.platform = SharePlatform.Wechat;
                break;
            case 2: //微信朋友圈
                shareParams.platform = SharePlatform.WechatMoments;
                break;
            case 3: //QQZone
                shareParams.platform = SharePlatform.QZone;
                break;
            case 4: //新浪微博
                shareParams.platform = SharePlatform.Sina_Weibo;
                break;
        }
        // Checks the copy in shareParams, which is filled only from the intent in onCreate. A null
        // or empty id shows a toast instead of sharing.
        if (TextUtils.isEmpty(shareParams.topicId)) {
            showToast("话题数据异常，不支持分享");
        } else {
            shareParams.shareFrom = 1;
            // Uses the application-wide context from AppConfig rather than this activity, with
            // null as the second argument.
            ShenquShareManager.getInstance().shareDirect(AppConfig.getInstance().getAppContext(), null, shareParams);
            // Only a share from this one exact topic name also calls
            // BasketballGameHelper.shareVideoAddPlayTimes, then logs its return value together
            // with getCurrentRestPlayTimes.
            if("欢乐篮球".equals(topicName)){
                int ret = BasketballGameHelper.shareVideoAddPlayTimes();
                Logger.info("VideoGroupShareActivity","restTimes="+BasketballGameHelper.getCurrentRestPlayTimes() + ",ret="+ret);
            }
        }

        // Posted in both branches, so the screen closes one second after any share tap, whether
        // the share ran or the error toast was shown.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
