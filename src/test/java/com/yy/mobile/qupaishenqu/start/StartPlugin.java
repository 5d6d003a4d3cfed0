package com.yy.mobile.qupaishenqu.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.host.HostRouter;
import com.yy.mobile.qupaishenqu.ui.camera.MusicStoreTest;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README "Start"): starts the host stand-in (HostApplication: local backend, host
 * cores, plug-in entry), opens a screen, performs steps, and after each step prints the visible screen as
 * text and writes a PNG.
 *
 * <pre>
 * mvn -q test -Dtest=StartPlugin -Dstart.open=... -Dstart.steps=... [-Dstart.stepsFile=f] [-Dstart.out=dir]
 *   start.open:  main (default) | /route/path | scheme://deep/link | activity:com.x.YActivity?key=value&amp;n=int:5&amp;f=bool:true
 *                | display:RESID[:DPI] (the classic display page, through NavigationUtils.openShenquDisplay; DPI &gt; 1 or none: full screen)
 *   start.steps: steps separated by ';' (or one a line in start.stepsFile):
 *                tap:ID[:N][/N...] | tapText:TEXT | hold:ID[=MS] | type:ID=TEXT | back | swipe:up|down|left|right[:ID] | wait:MS | open:WHAT
 * </pre>
 * ID is a view's id name (e.g. tv_title); host settings pass through as -Dhost.login=true -Dhost.uid=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPlugin {
    private final List<Activity> stack = new ArrayList<>();
    private File out;
    private int shot;
    private int toasts; // shown so far
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Picture frame = new Picture(); // settle's frames, drawn and dropped

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("run with -Dtest=StartPlugin", System.getProperty("test", "").contains("StartPlugin"));
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        for (int facing = 0; facing < 2; facing++) { // the device has a back and a front camera
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> { // the device's player plays a file for its length at 128 kbit/s
            File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (file.length() / 16), 0) : null;
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // with 2 GiB free of 4
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        for (String path : System.getProperty("start.media", "").split(",")) { // videos (720x1280, 8 s clips) and a song on the device
            File video = new File(Environment.getExternalStorageDirectory(), path);
            if (path.endsWith(".mp3")) { // listed by the device's media store
                video.getParentFile().mkdirs();
                Files.write(video.toPath(), new byte[20 * 16000]); // 20 s at 128 kbit/s, as the media store lists it
                MusicStoreTest.DeviceMedia.song = video.getPath();
                ShadowContentResolver.registerProviderInternal("media", new MusicStoreTest.DeviceMedia());
            } else if (!path.isEmpty()) {
                video.getParentFile().mkdirs();
                Map<String, String> clip = new java.util.LinkedHashMap<>();
                clip.put("width", "720");
                clip.put("height", "1280");
                clip.put("durationMs", "8000");
                com.zalsaza.api.media.MediaInfoProber.writeClip(video.getPath(), clip);
            }
        }
        open(System.getProperty("start.open", "main"));
        show("open " + System.getProperty("start.open", "main"));
        for (String step : steps()) {
            if (stack.isEmpty()) {
                break;
            }
            step(step.trim());
            show(step.trim());
        }
    }

    static List<String> steps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("start.stepsFile");
        if (file != null) {
            steps.addAll(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
        }
        String inline = System.getProperty("start.steps");
        if (inline != null) {
            steps.addAll(Arrays.asList(inline.split(";")));
        }
        steps.removeIf(s -> s.trim().isEmpty() || s.trim().startsWith("#"));
        return steps;
    }

    void open(String what) {
        if (what.equals("main")) {
            launch(new Intent(RuntimeEnvironment.getApplication(), HostMainActivity.class));
        } else if (what.startsWith("activity:")) {
            launch(activityIntent(what.substring("activity:".length())));
        } else if (what.startsWith("display:")) {
            if (stack.isEmpty()) {
                launch(new Intent(RuntimeEnvironment.getApplication(), HostMainActivity.class));
            }
            String[] p = what.substring("display:".length()).split(":"); // RESID[:DPI], DPI 0 (the page's default) or none: 4/3, full screen
            NavigationUtils.openShenquDisplay(top(), Long.parseLong(p[0]),
                    System.getProperty("backend.url") + "/media/video/" + p[0] + ".mp4", p.length > 1 ? Float.parseFloat(p[1]) : 0f, null, null);
        } else if (what.startsWith("/")) {
            Class<?> c = HostRouter.resolve(what);
            if (c == null) {
                throw new IllegalArgumentException("no route " + what);
            }
            launch(Activity.class.isAssignableFrom(c)
                    ? new Intent(RuntimeEnvironment.getApplication(), c)
                    : new Intent(RuntimeEnvironment.getApplication(), HostMainActivity.class)
                    .putExtra(HostMainActivity.EXTRA_ROUTE, what));
        } else {
            if (stack.isEmpty()) {
                launch(new Intent(RuntimeEnvironment.getApplication(), HostMainActivity.class));
            }
            HostRouter.navigate(what, top());
        }
        settle(0);
    }

    static Intent activityIntent(String spec) {
        String[] parts = spec.split("\\?", 2);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), parts[0]);
        if (parts.length > 1) {
            for (String kv : parts[1].split("&")) {
                String[] p = kv.split("=", 2);
                String v = Uri.decode(p[1]);
                if (v.startsWith("int:")) {
                    intent.putExtra(p[0], Integer.parseInt(v.substring(4)));
                } else if (v.startsWith("long:")) {
                    intent.putExtra(p[0], Long.parseLong(v.substring(5)));
                } else if (v.startsWith("bool:")) {
                    intent.putExtra(p[0], Boolean.parseBoolean(v.substring(5)));
                } else if (v.startsWith("float:")) {
                    intent.putExtra(p[0], Float.parseFloat(v.substring(6)));
                } else if (v.startsWith("double:")) {
                    intent.putExtra(p[0], Double.parseDouble(v.substring(7)));
                } else if (v.startsWith("video:")) { // the players' info of the backend's video RESID
                    com.yy.mobile.qupaishenqu.core.VideoController.VideoBaseInfo info = new com.yy.mobile.qupaishenqu.core.VideoController.VideoBaseInfo();
                    info.resId = Long.parseLong(v.substring(6));
                    info.resUrl = System.getProperty("backend.url") + "/media/video/" + info.resId + ".mp4";
                    intent.putExtra(p[0], info);
                } else {
                    intent.putExtra(p[0], v);
                }
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    void launch(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : controllers.get(top());
            if (below != null) {
                below.pause(); // as Android does: the screen below pauses, and stops once covered
            }
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(c, intent).setup();
            stack.add(opened.get());
            controllers.put(opened.get(), opened);
            if (below != null) {
                below.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + intent.getComponent(), e);
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1);
    }

    void step(String step) {
        String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (cmd) {
            case "tap":
                press(find(arg), arg, 0);
                break;
            case "hold": {
                String[] p = arg.split("=", 2);
                press(find(p[0]), p[0], p.length > 1 ? Long.parseLong(p[1]) : 1000);
                break;
            }
            case "tapText":
                press(findText(arg), '"' + arg + '"', 0);
                break;
            case "type": {
                String[] p = arg.split("=", 2);
                ((EditText) find(p[0])).setText(p[1]);
                break;
            }
            case "back":
                View menu = focusedPopup();
                if (menu != null) { // a popup that takes focus (a menu) takes the back key
                    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (visibleDialog() != null) {
                    visibleDialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "swipe": {
                String[] p = arg.split(":", 2);
                swipe(p.length > 1 ? find(p[1]) : root(), p.length > 1 ? p[1] : "the screen", p[0]);
                break;
            }
            case "wait":
                settle(Long.parseLong(arg));
                return;
            case "open":
                open(arg);
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle(0);
    }

    /** Lets the main looper and the background work (backend replies) run for ms, at least a little, drawing the shown windows each turn as the device draws its frames (a scroll's fling goes on and ends). */
    void settle(long ms) {
        long end = System.currentTimeMillis() + Math.max(ms, Long.getLong("start.settle", 600));
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (w.isShown()) {
                    w.draw(frame.beginRecording(w.getWidth(), w.getHeight()));
                    frame.endRecording();
                }
            }
            followStartedActivities();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (popFinished() | System.currentTimeMillis() < end); // after a drop, one more turn
    }

    /** Drops finished activities from the top; one started for a result hands it to the one below. True if one was dropped. */
    boolean popFinished() {
        boolean popped = false;
        while (!stack.isEmpty() && (top().isFinishing() || top().isDestroyed())) {
            Activity done = stack.remove(stack.size() - 1);
            popped = true;
            ActivityController<? extends Activity> gone = controllers.remove(done);
            if (gone != null && !done.isDestroyed()) {
                gone.pause().stop().destroy(); // a finished screen goes, with its dialogs
            }
            if (!stack.isEmpty() && startedWith.containsKey(done)) {
                try {
                    shadowOf(top()).receiveResult(startedWith.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    resumeTop();
                    return true; // the one below may now start or finish another: followed on the next turn
                } catch (RuntimeException notStartedForResult) {
                    // started without a request code
                }
            }
        }
        if (popped) {
            resumeTop();
        }
        return popped;
    }

    /** The screen uncovered by a finished one comes back (onRestart, onStart, onResume). */
    void resumeTop() {
        if (!stack.isEmpty() && !top().isFinishing() && controllers.containsKey(top())) {
            controllers.get(top()).restart().resume();
        }
    }

    void followStartedActivities() {
        for (Activity a : new ArrayList<>(stack)) {
            Intent next;
            while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                launchStarted(next);
            }
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            launchStarted(next);
        }
    }

    void launchStarted(Intent intent) {
        if (intent.getComponent() == null && Intent.ACTION_PICK.equals(intent.getAction()) && String.valueOf(intent.getType()).startsWith("image/")) {
            pickPicture(intent);
            return;
        }
        if (intent.getComponent() == null) {
            System.out.println("[start] not opened (no activity): " + intent);
            return;
        }
        System.out.println("[start] opens " + intent.getComponent().getShortClassName());
        launch(intent);
        startedWith.put(top(), intent);
    }

    /** The device's gallery: a picture pick gets the device's photo, cropped into EXTRA_OUTPUT (outputX x outputY) when asked. */
    void pickPicture(Intent pick) {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        try {
            if (!photo.exists()) { // the one photo on the device: a plain coloured picture
                photo.getParentFile().mkdirs();
                Bitmap picture = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFF3A7BD5);
                try (FileOutputStream os = new FileOutputStream(photo)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            }
            Uri output = pick.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                Bitmap picture = android.graphics.BitmapFactory.decodeFile(photo.getPath());
                if (pick.getIntExtra("outputX", 0) > 0 && pick.getIntExtra("outputY", 0) > 0) {
                    picture = Bitmap.createScaledBitmap(picture, pick.getIntExtra("outputX", 0), pick.getIntExtra("outputY", 0), true);
                }
                try (FileOutputStream os = new FileOutputStream(output.getPath())) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[start] picked " + photo.getPath() + " for " + top().getClass().getSimpleName());
        shadowOf(top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    Dialog visibleDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The popup windows (menus, tips) shown over the screen or its dialog, oldest first. */
    List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            CharSequence title = ((WindowManager.LayoutParams) w.getLayoutParams()).getTitle();
            if (w.isShown() && title != null && title.toString().startsWith("PopupWindow:")
                    && w.getApplicationWindowToken() == root().getWindowToken()) {
                popups.add(w);
            }
        }
        return popups;
    }

    /** The newest shown popup that takes focus (as a menu does: taps and back go to it alone), or null. */
    View focusedPopup() {
        View focused = null;
        for (View w : popups()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = w;
            }
        }
        return focused;
    }

    /** Where a tap looks, in turn: the popups, newest first, then the dialog or screen below unless a popup takes focus. */
    List<View> tapRoots() {
        List<View> roots = popups();
        java.util.Collections.reverse(roots);
        if (focusedPopup() == null) {
            roots.add(root());
        }
        return roots;
    }

    View root() {
        Dialog d = visibleDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    View find(String idName) {
        String[] children = idName.split("/"); // ID/N/M: the M-th child of its N-th child (views built in code, without an id)
        idName = children[0];
        int n = idName.contains(":") ? Integer.parseInt(idName.substring(idName.indexOf(':') + 1)) : 1; // ID:N, the N-th on screen
        idName = idName.contains(":") ? idName.substring(0, idName.indexOf(':')) : idName;
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        int[] left = {n};
        View v = null;
        for (View r : tapRoots()) {
            v = v != null || id == 0 ? v : findShown(r, id, left);
        }
        if (v == null) {
            throw new IllegalArgumentException("no visible view with id " + idName);
        }
        for (int i = 1; i < children.length; i++) {
            v = ((ViewGroup) v).getChildAt(Integer.parseInt(children[i]) - 1);
        }
        return v;
    }

    /** The left[0]-th on-screen view with the id, in layout order. */
    static View findShown(View v, int id, int[] left) {
        if (!ScreenText.onScreen(v)) {
            return null;
        }
        if (v.getId() == id && --left[0] == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findShown(((ViewGroup) v).getChildAt(i), id, left);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    View findText(String text) {
        View v = null;
        for (View r : tapRoots()) {
            v = v != null ? v : findText(r, text);
        }
        return v;
    }

    static View findText(View v, String text) {
        if (!ScreenText.onScreen(v)) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The view's middle in its window (the screen's, the dialog's or the popup's), where a finger touches it; none for a view of no size or off its window. */
    static float[] middle(View v, String name) {
        if (v == null) {
            throw new IllegalArgumentException("nothing to touch: no visible " + name);
        }
        int[] at = inWindow(v);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (v.getWidth() == 0 || v.getHeight() == 0 || x < 0 || y < 0 || x >= v.getRootView().getWidth() || y >= v.getRootView().getHeight()) {
            throw new IllegalStateException("a finger can't touch " + name + ": " + v.getWidth() + "x" + v.getHeight() + " at "
                    + at[0] + "," + at[1] + " in its window of " + v.getRootView().getWidth() + "x" + v.getRootView().getHeight());
        }
        return new float[] {x, y};
    }

    /**
     * The finger goes down at (x, y) of the view's window, as on a device: each view there, topmost first, is offered the
     * touch until one takes it. Fails, lifting the finger, when another view on top takes it before the view is reached
     * (naming that view); a view that is offered the touch and leaves it to one below is reached.
     */
    static void down(View v, String name, float x, float y, long t) {
        View.OnTouchListener own = shadowOf(v).getOnTouchListener();
        boolean[] reached = {!v.isEnabled()};
        v.setOnTouchListener((view, e) -> {
            reached[0] = true;
            return own != null && own.onTouch(view, e);
        });
        View taker = v.getRootView();
        try {
            if (!taker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                taker = null;
            }
        } finally {
            v.setOnTouchListener(own);
        }
        for (Object target; taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = ReflectionHelpers.getField(target, "child");
        }
        if (!reached[0] && taker != null && !within(taker, v) && !within(v, taker)) { // another view on top takes the touch
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
            throw new IllegalStateException("a finger can't touch " + name + ": it is under " + taker.getClass().getSimpleName()
                    + (taker.getId() != View.NO_ID ? " #" + ScreenText.idName(taker) : ""));
        }
    }

    /** The view's top left corner in its window. */
    static int[] inWindow(View v) {
        int[] loc = new int[2], window = new int[2];
        v.getLocationOnScreen(loc);
        v.getRootView().getLocationOnScreen(window);
        return new int[] {loc[0] - window[0], loc[1] - window[1]};
    }

    /** Whether v is inner or the view itself. */
    static boolean within(View v, View outer) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c == outer) {
                return true;
            }
        }
        return false;
    }

    /** A finger on the view: down at its middle, entering its window as on a device, and up (after ms: a long press). */
    void press(View v, String name, long ms) {
        float[] at = middle(v, name);
        long t = SystemClock.uptimeMillis();
        down(v, name, at[0], at[1], t);
        if (ms > 0) {
            settle(ms);
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** A finger drawn across the view: the touches enter its window (as on a device), from the view's middle. */
    static void swipe(View v, String name, String direction) {
        float[] at = middle(v, name);
        float cx = at[0], cy = at[1];
        float dx = direction.equals("left") ? -0.4f * v.getWidth() : direction.equals("right") ? 0.4f * v.getWidth() : 0;
        float dy = direction.equals("up") ? -0.4f * v.getHeight() : direction.equals("down") ? 0.4f * v.getHeight() : 0;
        long t = SystemClock.uptimeMillis();
        down(v, name, cx, cy, t);
        for (int i = 1; i <= 10; i++) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, cx + dx * i / 10, cy + dy * i / 10, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, cx + dx, cy + dy, 0));
    }

    static View findVideo(View v) {
        if (v instanceof TextureView || v instanceof SurfaceView) {
            return v.isShown() ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findVideo(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    void show(String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("==== [" + (++shot) + "] " + step + " -> (no screen left: the app is closed)");
            return;
        }
        View root = root();
        StringBuilder sb = new StringBuilder();
        sb.append("==== [").append(++shot).append("] ").append(step).append(" -> ")
                .append(top().getClass().getSimpleName()).append(visibleDialog() != null ? " + dialog" : "")
                .append(popups().isEmpty() ? "" : " + popup").append('\n');
        ScreenText.append(sb, top().getWindow().getDecorView(), 0);
        if (visibleDialog() != null) {
            sb.append("---- dialog\n");
            ScreenText.append(sb, root, 0);
        }
        for (View popup : popups()) {
            sb.append("---- popup\n");
            ScreenText.append(sb, popup, 0);
        }
        if (ShadowToast.shownToastCount() > toasts) { // each show, also of a toast shown again
            toasts = ShadowToast.shownToastCount();
            sb.append("---- toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        for (ShadowMediaPlayer player : players) { // what the device plays
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                sb.append("---- sound \"").append(new File((String) ReflectionHelpers.getField(player.getDataSource(), "dataSource")).getName())
                        .append("\" ").append(player.getCurrentPositionRaw()).append('/').append(player.getDurationRaw()).append(" ms\n");
            }
        }
        System.out.print(sb);
        File png = new File(out, String.format("%02d.png", shot));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        View video = findVideo(top().getWindow().getDecorView()); // draws white here: hidden, its area drawn black
        Drawable under = video != null ? ((View) video.getParent()).getBackground() : null;
        if (video != null) {
            ((View) video.getParent()).setBackgroundColor(Color.BLACK);
            video.setVisibility(View.INVISIBLE);
        }
        if (visibleDialog() != null) {
            top().getWindow().getDecorView().draw(canvas);
            canvas.drawColor(0x99000000);
        }
        root.draw(canvas);
        for (View popup : popups()) { // each where it is shown
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.save();
            canvas.translate(at.x, at.y);
            popup.draw(canvas);
            canvas.restore();
        }
        if (video != null) {
            ((View) video.getParent()).setBackground(under);
            video.setVisibility(View.VISIBLE);
        }
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] screenshot " + png.getPath());
    }
}
