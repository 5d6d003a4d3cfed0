// Stand-in for the video SDK's VideoFilterEditor: the filter and music an export applies.
package com.zalsaza.filter.core;

public class VideoFilterEditor {
    private String filterLabel;
    private float intensity = 1f;
    private String musicPath;

    public void setFilter(String label, float intensity, int mode) {
        this.filterLabel = label;
        this.intensity = intensity;
    }

    public float getFilterIntensity() {
        return intensity;
    }

    public void setBackgroundMusic(String path) {
        this.musicPath = path;
    }

    public String describe() {
        return "filter=" + filterLabel + ";intensity=" + intensity + ";music=" + musicPath;
    }
}
