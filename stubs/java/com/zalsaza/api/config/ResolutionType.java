// Stand-in for the video SDK's ResolutionType.
package com.zalsaza.api.config;

public enum ResolutionType {
    R540P(540, 960);

    public final int width;
    public final int height;

    ResolutionType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
