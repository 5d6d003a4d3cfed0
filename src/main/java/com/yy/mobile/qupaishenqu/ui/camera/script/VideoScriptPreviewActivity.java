/*
 * Full-screen screen that previews a script's video above a material chooser. onCreate reads the
 * script info and topic path, from saved state when the activity is recreated and otherwise from
 * the launching intent. It then sizes the video area, builds the player and its controller, and
 * hands all of them to the chooser component. Lifecycle callbacks pause, resume and release the
 * controller, chooser and player. The activity itself is the cover view shown over the video
 * surface.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.ui.camera.CameraWorkFlowActivity;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

public class VideoScriptPreviewActivity extends CameraWorkFlowActivity implements ScriptCoverView {

    /**
     * Height-to-width ratio of the video area; the width is derived as the height divided by it.
     */
    private final float aspectRatio = 16f / 9f;
    private RecycleImageView coverView;
    private YYImageView goBackView;
    private SurfaceView videoSurface;

    private ScriptInfo scriptInfo;
    private String topicPath;

    private ScriptChooseView chooseView;
    private ScriptPlayerController playerController;
    private VideoPlayer videoPlayer;

    /**
     * Pixel size computed in setupVideoLayout and applied to the video container.
     */
    private int videoHeight;
    private int videoWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_script_preview);
        Logger.i("VideoScriptPreviewActivity", "onCreate");

        // Arguments are read before the views are built because the chooser component receives
        // scriptInfo and topicPath when it is created.
        readScriptArguments(savedInstanceState);
        initViews(savedInstanceState);
    }

    private void readScriptArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so a recreated activity keeps its last
        // script rather than the original extras.
        if(savedInstanceState != null) {
            Logger.i("VideoScriptPreviewActivity", "recoverSaveInstanceState");
            restoreSavedState(savedInstanceState);
        } else {
            final Intent intent = getIntent();
            if (intent != null) {
                Logger.i("VideoScriptPreviewActivity", "getBundleExtras");
                readIntentExtras(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i("VideoScriptPreviewActivity", "onSaveInstanceState");
        // Uses the same keys as the intent extras, so both read paths look up identical names.
        outState.putParcelable("key_script_info_path", scriptInfo);
        outState.putString("key_script_topic_path", topicPath);
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        Logger.i("VideoScriptPreviewActivity", "recoverSaveInstanceState");
        // A failed read is only logged, which may leave scriptInfo or topicPath null.
        try {
            scriptInfo = savedInstanceState.getParcelable("key_script_info_path");
            topicPath = savedInstanceState.getString("key_script_topic_path");
        } catch (final Throwable e) {
            Logger.e("VideoScriptPreviewActivity", e);
        }
    }

    private void readIntentExtras(Intent intent) {
        Logger.i("VideoScriptPreviewActivity", "getBundleExtras ,scriptInfo:" + scriptInfo);
        try {
            scriptInfo = (ScriptInfo) intent.getParcelableExtra("key_script_info_path");
            topicPath = intent.getStringExtra("key_script_topic_path");
        } catch (Throwable e) {
            Logger.e("VideoScriptPreviewActivity", e);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        goBackView = (YYImageView) findViewById(R.id.ivGoBack);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other ICameraClient listeners are told the preview is closing before the
                // activity finishes. onBackPressed performs this click, so the back key notifies
                // them too.
                ICoreManagerBase.notifyClients(ICameraClient.class,"finishScriptPreview");
                finish();
            }
        });
        // This step must come before initChooseView, because it creates the player and controller
        // that initChooseView passes on.
        setupVideoLayout(savedInstanceState);
        initChooseView();
    }

    private void setupVideoLayout(Bundle savedInstanceState) {
        DynamicHeightFrameLayout videoLayout = (DynamicHeightFrameLayout) findViewById(R.id.video_script_preview_parent);
        ScreenUtils.getInstance().init(this);

        // Video height is the screen height minus the space reserved by computeVideoHeight. For a
        // 1920 px screen with 750 px reserved, the height is 1170 and the width is (int)(1170 /
        // 1.777…) = 658.
        int videoViewHeight = ScreenUtils.getInstance().getScreenHeight() - computeVideoHeight();
        int videoViewWidth = (int) (videoViewHeight / aspectRatio);

        videoHeight = videoViewHeight;
        videoWidth = videoViewWidth;

        //控制FrameLayout比例是16/9
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.height = videoHeight;
        params.width = videoWidth;
        videoLayout.setLayoutParams(params);

        videoLayout.setHeightRatio(aspectRatio);

        videoSurface = (SurfaceView) findViewById(R.id.video_view);
        coverView = (RecycleImageView) findViewById(R.id.video_view_cover);
        // The player gets the saved state, and the controller gets this activity, which implements
        // ScriptCoverView, along with the player.
        videoPlayer = VideoPlayer.Factory.create(getContext(), savedInstanceState, videoSurface);
        playerController = new ScriptVideoPresenter(this, videoPlayer, this);
    }

    /**
     * Returns the larger of 250 dp and (screen width − 15 dp) / 4 × 2 + 70 dp, using integer
     * division. At 3 px per dp and a 1080 px width: (1080 − 45) / 4 = 258, × 2 = 516, + 210 = 726.
     * That is less than 750, so 750 is returned.
     */
    private int computeVideoHeight() {
        int videoPreviewMinHeight = ScreenUtils.getInstance().dpToPx(250);
        int materialsContainerHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance()
                .dpToPx(15)) / 4 * 2
                + ScreenUtils.getInstance().dpToPx(70);
        int measuredVideoHeight = videoPreviewMinHeight;
        if (materialsContainerHeight >= videoPreviewMinHeight) {
            measuredVideoHeight = materialsContainerHeight;
        }
        return measuredVideoHeight;
    }

    /**
     * The chooser gets the stub for the crew list, the stub for the member editor, the shared
     * player and controller, and the script arguments. It is then initialised.
     */
    private void initChooseView() {
        ViewStub materialsStub = (ViewStub) findViewById(R.id.script_preview_choose_crew);
        ViewStub editScriptStub = (ViewStub) findViewById(R.id.script_preview_choose_member);
        chooseView = new VideoScriptChooseCrewComponent(this, materialsStub, editScriptStub, videoPlayer, playerController,
                scriptInfo, topicPath);
        chooseView.initChooser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("VideoScriptPreviewActivity", "onResume");
        // The controller is null only if onCreate never reached setupVideoLayout.
        if (playerController != null) {
            playerController.resumePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("VideoScriptPreviewActivity", "onPause");
        if (playerController != null) {
            playerController.pausePlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!Logger.isReleaseMode()) {
            Logger.d("VideoScriptPreviewActivity", "onDestroy");
        }
        // The controller and the chooser were both given the player, so they are released before
        // the player itself.
        if (playerController != null) {
            playerController.release();
        }
        if (chooseView != null) {
            chooseView.release();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void showCover(String videoCover) {
        // Loads the cover with a transparent placeholder, then raises it above the video surface
        // within its parent.
        ImageLoader.displayImage(coverView, videoCover, R.drawable.small_video_transparent);
        coverView.setVisibility(View.VISIBLE);
        coverView.bringToFront();
    }

    @Override
    public void hideCover() {
        // GONE removes the cover from layout so the surface underneath shows.
        coverView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        goBackView.performClick();
    }
}
