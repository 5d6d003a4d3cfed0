package com.yy.mobile.qupaishenqu.ui.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;
import com.zalsaza.api.media.MediaInfoProber;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the camera tests share: the signed-in recorder, its play-style chooser, the edit screen on an imported
 * clip, letting the main thread and background replies run, touching a view.
 */
final class CameraTestSupport {

    private CameraTestSupport() {
    }

    static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the main thread and background replies run until done holds, at most maxMs; says whether it held. */
    static boolean waitFor(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
        return done.getAsBoolean();
    }

    /** Holds the recorder's capture button until the take is past its 5 s minimum (the finish button shows), then lifts. */
    static void recordPastMinimum(android.app.Activity record) throws InterruptedException {
        final View finish = record.findViewById(R.id.btn_finish_video);
        View capture = record.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        waitFor(() -> finish.getVisibility() == View.VISIBLE, 30000);
        touch(capture, MotionEvent.ACTION_UP);
    }

    /** Presses the view for ms, then lifts. */
    static void hold(View v, long ms) throws InterruptedException {
        touch(v, MotionEvent.ACTION_DOWN);
        settle(ms);
        touch(v, MotionEvent.ACTION_UP);
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** The recorder (strategy 1) as a signed-in user opens it, its first-run guide closed. */
    static RecordActivity openRecorder() throws InterruptedException {
        ICoreManagerBase.getAuthCore().login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        settle(1000);
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return record;
    }

    /** The play-style chooser's list, opened from the recorder's entry. */
    static RecyclerView playStyles(RecordActivity record) throws InterruptedException {
        record.findViewById(R.id.img_video_play_type_entry).performClick();
        settle(1500);
        VideoPlayTypeComponentNew chooser = (VideoPlayTypeComponentNew) record.getSupportFragmentManager().findFragmentByTag("VideoPlayTypeComponentNew");
        return chooser.getView().findViewById(R.id.recycler);
    }

    /** Taps the chooser's first style whose item is of that class. */
    static void choosePlayStyle(RecordActivity record, Class<?> itemClass) throws InterruptedException {
        RecyclerView list = playStyles(record);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        int i = 0;
        while (!itemClass.isInstance(adapter.getItems().get(i).getItem())) {
            i++;
        }
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        settle(1000);
    }

    /** The edit screen on a 6 s clip imported as the album grid picks one (strategy 2; an imported video gets the filter strip). */
    static SmallVideoEditReleaseActivity openEditorOnImportedClip() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.getCore(IForeBackgroundCore.class);
        File video = new File(ShenquUtils.getVideoDir(), "import.mp4");
        video.getParentFile().mkdirs();
        Map<String, String> clip = new LinkedHashMap<>();
        clip.put("width", "540");
        clip.put("height", "960");
        clip.put("durationMs", "6000");
        MediaInfoProber.writeClip(video.getPath(), clip);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraWorkFlowActivity.class);
        start.putExtra("key_camera_workflow_strategy", 2);
        CameraWorkFlowActivity local = Robolectric.buildActivity(CameraWorkFlowActivity.class, start).setup().get();
        local.setWorkFlowCallback(FlowAction.of(2, video.getPath()));
        Intent edit = null;
        for (int i = 0; i < 60 && edit == null; i++) {
            settle(100);
            edit = shadowOf(local).getNextStartedActivity();
        }
        SmallVideoEditReleaseActivity editor = Robolectric.buildActivity(SmallVideoEditReleaseActivity.class, edit).setup().get();
        settle(2500);
        return editor;
    }
}
