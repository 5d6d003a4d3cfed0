// Stand-in for the video SDK's EffectChain: the edits chosen for a video (volumes, background
// music, overlays, stickers, filters). No codec runs here; an export writes these edits into the
// output clip's header.
package com.zalsaza.mediaprocess;

import java.util.ArrayList;
import java.util.List;

public class EffectChain {
    public float volume = 1f;
    public float musicVolume = 0f;
    public String musicPath;
    public final List<String> overlays = new ArrayList<>();
    public final List<String> stickers = new ArrayList<>();
    public final List<String> filters = new ArrayList<>();

    public synchronized void setOrgVolume(float volume) {
        this.volume = volume;
    }

    public synchronized void setBgVolume(float volume) {
        this.musicVolume = volume;
    }

    public synchronized void setBackgroundMusic(String path, float videoVolume, float musicVolume) {
        this.musicPath = path;
        this.volume = videoVolume;
        this.musicVolume = musicVolume;
    }

    public synchronized void clearAudio() {
        musicPath = null;
    }

    public synchronized void clearOverlays() {
        overlays.clear();
    }

    public synchronized void clearStickers() {
        stickers.clear();
    }

    public synchronized void clearFilters() {
        filters.clear();
    }

    public float getEffectVideoVolume() {
        return volume;
    }

    public float getEffectBgmVolume() {
        return musicVolume;
    }

    /** Adds a picture overlay shown at (x, y) from start to end. */
    public synchronized void processVideo(String imagePath, int x, int y, double start, double end, boolean log) {
        overlays.add(imagePath + "@" + x + "," + y + "[" + start + "-" + end + "]");
    }

    /** Adds a moving picture overlay from (x1, y1) to (x2, y2) between start and end. */
    public synchronized void processVideoClip(String imagePath, int x1, int x2, int y1, int y2, double start, double end) {
        overlays.add(imagePath + "@" + x1 + "," + y1 + ">" + x2 + "," + y2 + "[" + start + "-" + end + "]");
    }

    /** Adds a frame-sequence sticker. */
    public synchronized void processVideoSegments(ArrayList<String> frames, int x, int y, double start, ArrayList<Double> frameTimes, double end) {
        stickers.add((frames == null ? 0 : frames.size()) + " frames@" + x + "," + y + "[" + start + "-" + end + "]");
    }

    /** The edits as one line, for the output clip's header. */
    public synchronized String describe() {
        return "volume=" + volume + ";music=" + musicPath + ";musicVolume=" + musicVolume
                + ";overlays=" + overlays + ";stickers=" + stickers + ";filters=" + filters;
    }
}
