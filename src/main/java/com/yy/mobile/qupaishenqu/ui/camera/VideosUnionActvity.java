/*
 * Runs the final merge screen. It reads the cover image, video path, music name, resource map and
 * join count from the intent, then shows a snapshot under a progress dialog while waiting for
 * onVideosUnion events. Progress events update the dialog percentage, and an error dismisses it
 * with a toast. Success signs the exported file, registers it with the video core, reveals the
 * finish button and opens the edit screen. The edit screen opens at once if the activity is
 * resumed, otherwise from onResume through unionSucceeded. Its result is forwarded unchanged
 * before this screen finishes.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.DownloadVideoProgressDialogFragment;
import com.yy.mobile.util.FileSignUtil;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.Sha1Util;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 最终视频合成界面
 */
public class VideosUnionActvity extends BaseActivity {

    private String musicName;
    private int joinNum;
    /**
     * Set when the merge succeeds and never cleared, so every later onResume reopens the edit
     * screen.
     */
    private boolean unionSucceeded;

    private String videoPath;
    private String urlInfo;
    private String resourceType = "";
    /**
     * Taken from the launching intent, then given the join count before it is handed to the edit
     * screen.
     */
    HashMap<String, Object> resourceMap;

    private YYImageView finishButton;
    private RecycleImageView snapshotView;
    private DownloadVideoProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // This early read is overwritten by loadIntentExtras whenever the extras bundle is
            // present.
            urlInfo = getIntent().getStringExtra("key_url_info");
        }
        setContentView(R.layout.fragment_videounion);
        loadIntentExtras();
        initViews();
        // The dialog is shown before any event arrives, and progress 0 is drawn right after.
        showProgressDialog();
        updateProgress(0);
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            urlInfo = bundle.getString("key_url_info");
            videoPath = bundle.getString("key_video_path");

            musicName = bundle.getString("key_music_name");
            resourceMap = (HashMap<String, Object>) bundle.get("key_resource_map");
            joinNum = bundle.getInt("key_join_num_info");
            // Feeds the success statistic; resourceMap must be present whenever the extras bundle
            // is.
            resourceType = (String) resourceMap.get("key_resource_type");
        }
    }

    private void initViews() {
        finishButton = findViewById(R.id.finishBtn);
        snapshotView = findViewById(R.id.snapshoturl);
        ImageLoader.loadImage(urlInfo, snapshotView, ImageOptions.defaultOptions(), 604111335);

        findViewById(R.id.finishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitResult();
            }
        });

        updateSnapshotLayout(joinNum);
    }

    private void updateSnapshotLayout(int joinNum) {
        if (snapshotView != null) {
            // Only a join count of exactly 2 gives the snapshot a height of screen width times the
            // landscape ratio, centred. For example, a 1080 pixel wide screen with a ratio of
            // 0.5625 gives 607 pixels.
            if (joinNum == 2) {
                int topMargin = (int) (DensityUtils2.getScreenWidth(getContext()) * VideoConstants.getLandscapeAspectRatio(this));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        topMargin);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                snapshotView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                snapshotView.setLayoutParams(lp);
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is created once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new DownloadVideoProgressDialogFragment();
            progressDialog.setDismissListener(new DownloadVideoProgressDialogFragment.DismissListener() {
                @Override
                public void onDismissed() {

                }
            });
        }
        progressDialog.show(getSupportFragmentManager(), "VideosUnionActvity");
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private void updateProgress(int progress) {
        // Updates are dropped when the dialog was never created or its progress is not showing.
        if (progressDialog == null || !progressDialog.isProgressShowing()) {
            return;
        }
        final String str = "合成中" + progress + "%";
        progressDialog.updateProgress(progress, str);
    }

    private void commitResult() {
        // Rewrites the same key on each call, so repeated commits after success send identical
        // data.
        resourceMap.put("key_join_num_info", joinNum);
        NavigationUtils.openVideoEditForResult(this,
                resourceMap,
                1,
                5,
                videoPath,
                musicName,
                "",
                true);
    }

    @CoreEvent(values = ICameraClient.class)
    public void onVideosUnion(VideoRecordEventResult result) {
        Logger.info(VideosUnionActvity.class.getSimpleName(), "onVideosUnion result = " + result);
        // Three outcomes are handled: success, error, or an in-progress event carrying a fraction.
        if (result.isSuccess()) {
            reportUnionSuccess();
            if (result.videoInfo != null) {
                VideoInfo videoRecord = result.videoInfo;
                //录制成功后将快照删除
                VideoInfo.deleteRecordSnapshot();
                // The exported file becomes the video's url and the source of both signatures. An
                // IOException is only logged, and the video is still registered with its previous
                // sign values.
                result.videoInfo.url = result.videoInfo.mExportUrl;
                try {
                    result.videoInfo.finalsign = FileSignUtil.getFileSign(result.videoInfo.url);
                    result.videoInfo.sha1 = Sha1Util.getFileSha1(result.videoInfo.url);
                } catch (IOException e) {
                    Logger.error(VideosUnionActvity.class.getSimpleName(), "onVideosUnion e: " + e.getMessage());
                }
                ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).putVideoInfo(result.videoInfo.mExportUrl, result.videoInfo);
                ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).updateVideoProgress(
                        result.videoInfo, VideoConstants.defaultThreshold, 540, 960);
            }
            unionSucceeded = true;
            dismissProgressDialog();
            if (finishButton != null) {
                finishButton.setVisibility(View.VISIBLE);
            }
            // When not resumed, onResume sees unionSucceeded and opens the edit screen then.
            if (isResumed()) {
                commitResult();
            }
        } else {
            if (result.isError()) {
                dismissProgressDialog();
                showToast("合成失败请重试");
            } else {
                // The fraction is scaled and truncated to a whole percent; for example, 0.537
                // becomes 53.
                int progress = (int) (result.progress * 100);
                updateProgress(progress);
            }
        }
    }

    private void reportUnionSuccess() {
        Logger.info(VideosUnionActvity.class.getSimpleName(), "statUnionVideoSuccess");
        Map<String, String> extendInfo = new HashMap<>();

        extendInfo.put("key1", resourceType);

        IHiidoStatisticCore statisticsCore = (IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class);
        statisticsCore.sendStatistic(
                LoginUtil.getUid(),
                "53014",
                "0008",
                extendInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child result is forwarded with its code and data, and this screen closes whatever
        // the request code.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissProgressDialog();
        // After the base class handles the back press, listeners are told the merge dialog was
        // dismissed.
        ICoreManagerBase.invokeMethod(ICameraClient.class, "onDismissVideoUnionDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(VideosUnionActvity.class.getSimpleName(), "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a success that arrived while this screen was in the background.
        if (unionSucceeded) {
            commitResult();
        }
    }
}
