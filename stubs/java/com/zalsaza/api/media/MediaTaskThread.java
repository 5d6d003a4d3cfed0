// Stand-in helper for the video SDK's media tasks: runs one task's work on its own thread and
// reports progress, then the end or the error, to the task's listener as the SDK does.
package com.zalsaza.api.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalsaza.utils.YYLog;

import java.io.File;
import java.io.FileOutputStream;

public class MediaTaskThread extends Thread {
    public interface Work {
        /** Does the task's work; returns null on success or the error text. */
        String run() throws Exception;
    }

    private final CaptureProgressListener listener;
    private final Work work;

    public MediaTaskThread(String name, CaptureProgressListener listener, Work work) {
        super("zalsaza-" + name);
        this.listener = listener;
        this.work = work;
    }

    @Override
    public void run() {
        String error;
        try {
            if (listener != null) listener.onProgress(0f);
            error = work.run();
        } catch (Exception e) {
            error = String.valueOf(e);
        }
        YYLog.info(getName(), error == null ? "done" : "failed: " + error);
        if (listener == null) return;
        if (error == null) {
            listener.onProgress(1f);
            listener.onEnd();
        } else {
            listener.onError(error);
        }
    }

    /** Writes a small placeholder frame picture (one solid colour). */
    public static boolean writeFrame(String path, int index) {
        File out = new File(path);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 + (index * 37) % 200, 90, 160));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return true;
        } catch (Exception e) {
            YYLog.error("MediaTaskThread", "writeFrame " + path + ": " + e);
            return false;
        }
    }
}
