package com.garvato.core.camera;

/**
 * A music track on the device: its id, title, singer, path and length (shown text and ms as the
 * seek bar's max), the chosen start position, and whether its cut menu is open.
 */
public class LocalMusicInfo {
    public long id;
    public boolean showMenu;
    private String title;
    private String singer;
    private String path;
    private String duration;
    private int max_progress;
    private int progress;
    private int isMusic;

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getMax_progress() {
        return max_progress;
    }

    public void setMax_progress(int max_progress) {
        this.max_progress = max_progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setIsMusic(int isMusic) {
        this.isMusic = isMusic;
    }

    public boolean isShowMenu() {
        return showMenu;
    }
}
