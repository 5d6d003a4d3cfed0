// Stand-in for the video SDK's MediaInfoProber. No codec runs here: the stand-in's recorder and
// tasks write "clip" files, a short text header that names the video's size, length and source,
// and the prober reads it back. Any other file is probed through the platform's retriever.
package com.zalsaza.api.media;

import android.media.MediaMetadataRetriever;

import com.zalsaza.utils.YYLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaInfoProber {
    public static final String CLIP_MAGIC = "ZALSAZA-CLIP 1";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static ProcessParams probe(String path, boolean withStreams) {
        if (path == null || !new File(path).isFile()) {
            YYLog.error("MediaInfoProber", "probe: no file " + path);
            return null;
        }
        Map<String, String> clip = readClip(path);
        ProcessParams p = new ProcessParams();
        p.sourcePath = path;
        p.size = new File(path).length();
        if (clip != null) {
            p.formatName = clip.containsKey("format") ? clip.get("format") : "mp4";
            p.width = toInt(clip.get("width"));
            p.height = toInt(clip.get("height"));
            p.duration = toInt(clip.get("durationMs")) / 1000.0;
            p.frameRate = toInt(clip.get("frameRate"));
            p.rotate = toInt(clip.get("rotate"));
            p.mode = clip.containsKey("sampleRate") ? toInt(clip.get("sampleRate")) : 44100;
        } else {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                p.duration = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
                p.width = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                p.height = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                p.formatName = "mp4";
                p.mode = 44100;
            } catch (RuntimeException e) {
                YYLog.error("MediaInfoProber", "probe failed " + path + ": " + e);
                return null;
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        p.videoDuration = p.duration;
        p.audioDuration = p.duration;
        p.streamCount = 2;
        p.videoCodecName = "h264";
        p.audioCodecName = "aac";
        p.bitRate = p.duration > 0 ? (long) (p.size * 8 / p.duration) : 0;
        p.sampleRate = p.mode;
        p.channelCount = 1;
        return p;
    }

    public static ProcessParams getProcessParams(String path, boolean withStreams) {
        return probe(path, withStreams);
    }

    /** Reads a clip header written by the stand-in; null for any other file. */
    public static Map<String, String> readClip(String path) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), UTF8))) {
            if (!CLIP_MAGIC.equals(in.readLine())) return null;
            Map<String, String> values = new LinkedHashMap<>();
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) values.put(line.substring(0, eq), line.substring(eq + 1));
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes a clip header file; the keys name what the stand-in was asked to make. */
    public static boolean writeClip(String path, Map<String, String> values) {
        File out = new File(path);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(out), UTF8)) {
            w.write(CLIP_MAGIC + "\n");
            for (Map.Entry<String, String> e : values.entrySet()) {
                w.write(e.getKey() + "=" + String.valueOf(e.getValue()).replace('\n', ' ') + "\n");
            }
            return true;
        } catch (Exception e) {
            YYLog.error("MediaInfoProber", "writeClip failed " + path + ": " + e);
            return false;
        }
    }

    /** Length in milliseconds of a clip or other media file; 0 when unknown. */
    public static long durationMs(String path) {
        ProcessParams p = probe(path, false);
        return p == null ? 0 : (long) (p.duration * 1000);
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
