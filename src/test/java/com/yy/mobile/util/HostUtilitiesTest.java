package com.yy.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.util.pref.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The host utility stand-ins the jobs rest on: image loading over loopback HTTP, settings, unzip, text lengths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostUtilitiesTest {

    @Test
    public void imageLoaderShowsUrlImageAndPlaceholderOnFailure() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            RecycleImageView view = new RecycleImageView(RuntimeEnvironment.getApplication());
            ImageLoader.loadImage(view, base + "/cover.png");
            waitFor(view, BitmapDrawable.class);
            android.graphics.Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(8 * shown.getHeight(), 6 * shown.getWidth());

            ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.loadImage(base + "/none.png", missing, null, 0, android.R.drawable.ic_delete);
            waitFor(missing, android.graphics.drawable.Drawable.class);
            assertEquals(android.R.drawable.ic_delete, shadowOf(missing.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop(0);
        }
    }

    private static void waitFor(ImageView view, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(view.getDrawable()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("image shown", type.isInstance(view.getDrawable()));
    }

    @Test
    public void preferencesPersistInSharedPreferences() {
        PreferenceManager.getInstance().putInt("pref_camera_beauty_progess", 55);
        PreferenceManager.getInstance().putString("topicSearchHistory", "a,b");
        assertEquals(55, RuntimeEnvironment.getApplication().getSharedPreferences("host_pref", 0)
                .getInt("pref_camera_beauty_progess", 0));
        assertEquals("a,b", PreferenceManager.instance().getString("topicSearchHistory"));
        assertNull(PreferenceManager.instance().getString("unset"));
    }

    @Test
    public void unzipWritesEntriesAndRefusesPathsOutsideTarget() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File good = zip(new File(dir, "good.zip"), "pack/a.txt");
        File[] files = FileUtils.unzip(good, new File(dir, "out").getPath(), "");
        assertEquals(1, files.length);
        assertTrue(FileUtils.isFileExist(new File(dir, "out/pack/a.txt").getPath()));
        assertNotNull(FileUtils.getFileMd5(files[0].getPath()));
        try {
            FileUtils.unzip(zip(new File(dir, "bad.zip"), "../evil.txt"), new File(dir, "out2").getPath(), "");
            throw new AssertionError("entry outside the target was written");
        } catch (java.io.IOException expected) {
            assertFalse(new File(dir, "evil.txt").exists());
        }
    }

    private static File zip(File file, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("x".getBytes("UTF-8"));
            out.closeEntry();
        }
        return file;
    }

    @Test
    public void emoticonsCountAsTheirWeightAndAreNotSplit() {
        assertEquals(5, EmoticonUtils.getTextLength("ab/{wxc", 2));
        assertEquals("ab", EmoticonUtils.truncate("ab/{wxc", 3, 2));
        assertEquals("ab/{wx", EmoticonUtils.truncate("ab/{wxc", 4, 2));
    }
}
