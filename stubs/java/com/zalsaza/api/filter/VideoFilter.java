// Stand-in for the video SDK's older VideoFilter: the music, volume and effect chosen in the
// older edit screen.
package com.zalsaza.api.filter;

public class VideoFilter {
    private String musicPath;
    private float videoVolume = 1f;
    private float musicVolume = 1f;
    private int effect = -1;
    private String effectPath;

    public void setBgMusic(String path, float videoVolume, float musicVolume) {
        this.musicPath = path;
        this.videoVolume = videoVolume;
        this.musicVolume = musicVolume;
    }

    public void removeBgMusic() {
        musicPath = null;
    }

    public void setBgVolume(float volume) {
        musicVolume = volume;
    }

    public void setVolume(float volume) {
        videoVolume = volume;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public float getBackgroundMusicVolume() {
        return musicVolume;
    }

    public void setVideoEffect(int effect) {
        this.effect = effect;
    }

    public void setVideoEffectPath(String path) {
        effectPath = path;
    }

    public void setEffectEnabled(int effect) {
        this.effect = effect;
    }

    public void clearWatermarks() {
    }

    public void clearBarrages() {
    }

    public void clearDttFiles() {
    }
}
