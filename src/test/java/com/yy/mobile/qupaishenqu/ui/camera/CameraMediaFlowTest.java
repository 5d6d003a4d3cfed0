/*
 * Drives the media SDK's controllers directly, with no app screen, and each test writes its inputs
 * and outputs under its own temporary folder. Asynchronous steps report through listener callbacks
 * that count down a CountDownLatch. The test thread waits on that latch for at most two seconds
 * and then probes the output file. The recording test also pumps the main looper and advances the
 * shadow clock itself, because its start is delayed and reported on the main thread. The last test
 * builds a ZIP archive in memory and truncates it to check that loading a label config fails.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.yy.mobile.qupaishenqu.ui.camera.label.EffectConfig;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.MediaEditor;
import com.zalsaza.api.media.MediaInfoProber;
import com.zalsaza.api.media.ProcessParams;
import com.zalsaza.api.media.RecordManager;
import com.zalsaza.api.videorecord.RecordListener;
import com.zalsaza.api.videorecord.VideoRecordController;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.filter.core.StickerEffectController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The camera's media steps through the SDK's own controllers (record, transcode, music cut, effect sections). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraMediaFlowTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the fixed file
     * names here never collide between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A started and stopped segment ends as a clip with the recorder's size and its length. */
    @Test
    public void recordedSegmentIsWrittenAsAClip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        // The one-element array lets the anonymous listener hand the onStop flag back to the test
        // thread for the check after release.
        final boolean[] ok = new boolean[1];
        VideoRecordController recorder = new VideoRecordController(context, new VideoSurfaceView(context), ResolutionType.R540P);
        recorder.setRecordListener(new RecordListener() {
            public void onProgress(float seconds) {
            }

            public void onStart(boolean success) {
                started.countDown();
            }

            public void onStop(boolean success) {
                ok[0] = success;
                stopped.countDown();
            }
        });
        recorder.setVideoSize(540, 960);
        String segment = new File(dir.getRoot(), "seg_1.mp4").getPath();
        recorder.setOutputPath(segment);
        recorder.startRecord();
        // The controller starts 100 ms later on its own thread; let that time pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        // the start is reported on the main thread
        for (int i = 0; i < 100 && started.getCount() > 0; i++) {
            // idleFor moves the looper's clock forward and runs what was posted to it, and the
            // sleep gives the recorder's own thread real time; 100 rounds of about 20 ms each
            // bound the wait to roughly two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(0, started.getCount());
        // Keeps the take running for at least 300 ms of real time, which is the 0.3 s floor the
        // length check below expects.
        Thread.sleep(300);
        recorder.stopRecord();
        // onStop may arrive on another thread, so the latch is awaited rather than read straight
        // away.
        assertTrue(stopped.await(2, TimeUnit.SECONDS));
        recorder.release();

        assertTrue(ok[0]);
        ProcessParams clip = MediaInfoProber.probe(segment, true);
        assertNotNull(clip);
        assertEquals(540, clip.width);
        assertEquals(960, clip.height);
        // Putting the measured length into the message shows the actual value when the check
        // fails.
        assertTrue("length " + clip.duration, clip.duration >= 0.3);
    }

    /** The transcode of an imported video ends with its output clip. */
    @Test
    public void transcodeWritesTheOutput() throws Exception {
        File in = dir.newFile("local.mp4");
        java.util.Map<String, String> clip = new java.util.LinkedHashMap<>();
        clip.put("width", "720");
        clip.put("height", "1280");
        clip.put("durationMs", "8000");
        MediaInfoProber.writeClip(in.getPath(), clip);
        String out = new File(dir.getRoot(), "trans.mp4").getPath();
        final CountDownLatch done = new CountDownLatch(1);
        RecordManager manager = new RecordManager();
        manager.setParameter(in.getPath(), out);
        manager.setMediaListener(listener(done));
        manager.stop();
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // The clip was written with durationMs 8000, so the output must keep the input's length:
        // 8000 ms is 8.0 s, within 0.001.
        assertEquals(8.0, MediaInfoProber.probe(out, false).duration, 0.001);
    }

    /** Cutting a local music file writes the cut file. */
    @Test
    public void musicCutWritesTheFile() throws Exception {
        File music = dir.newFile("song.mp3");
        try (FileOutputStream os = new FileOutputStream(music)) {
            os.write(new byte[]{1, 2, 3, 4});
        }
        String out = new File(dir.getRoot(), "cut.mp3").getPath();
        final CountDownLatch done = new CountDownLatch(1);
        MediaEditor editor = new MediaEditor();
        editor.setTimeRange(1, 3);
        editor.setMetadata(music.getPath(), out);
        editor.setMediaListener(listener(done));
        editor.start();
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // The expected 4 equals the four bytes written to the input file above.
        assertEquals(4, new File(out).length());
    }

    /** A special effect section added in edit is moved to its time range. */
    @Test
    public void effectSectionTakesItsRange() {
        StickerEffectController effects = new StickerEffectController();
        int id = effects.addEffectSection("/effects/flash");
        effects.changeEffectSection(id, 1000, 2500);
        String config = effects.getFilterInfo();
        // The filter info escapes slashes, so the Java literal effects\\/flash matches the text
        // effects\/flash.
        assertTrue(config, config.contains("effects\\/flash"));
        // The start_pts and last_pts values must be the 1000 and 2500 passed to
        // changeEffectSection for this section's id.
        assertTrue(config, config.contains("\"start_pts\":1000") && config.contains("\"last_pts\":2500"));
    }

    /** A text label's archive cut short in its effect file fails to load, though its settings came through. */
    @Test
    public void aLabelArchiveCutShortFailsToLoad() throws Exception {
        byte[] effect = new byte[8192];
        // The fixed seed yields the same 8192 bytes on every run, and random bytes barely
        // compress, so the effect entry stays large inside the archive.
        new Random(1).nextBytes(effect);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("uiinfo.conf"));
            zip.write("{\"frames\":1}".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("effect0.ofeffect"));
            zip.write(effect);
        }
        File archive = dir.newFile("cut-label.zip");
        try (FileOutputStream os = new FileOutputStream(archive)) {
            // Keeping only the first half of the bytes cuts into the large effect entry and drops
            // the ZIP central directory, which sits at the end. The small uiinfo.conf entry was
            // written first and still lies whole inside the kept half.
            os.write(Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
        }
        // Loading must fail with an IOException rather than return a config built from the partial
        // archive.
        assertThrows(IOException.class, () -> new EffectConfig(archive.getPath()));
    }

    /**
     * Only onEnd releases the latch, and onError does nothing. A failed step therefore shows up as
     * the two-second await timing out and its assertTrue failing.
     */
    private static CaptureProgressListener listener(final CountDownLatch done) {
        return new CaptureProgressListener() {
            public void onProgress(float progress) {
            }

            public void onError(String error) {
            }

            public void onEnd() {
                done.countDown();
            }
        };
    }
}
