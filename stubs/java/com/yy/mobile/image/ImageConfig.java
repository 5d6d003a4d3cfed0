// Stand-in for the host app's ImageConfig: image options under the older name.
package com.yy.mobile.image;

public class ImageConfig extends ImageOptions {

    private static final ImageConfig DEFAULT = new ImageConfig();

    public ImageConfig() {
        super(0, 0);
    }

    public static ImageConfig defaultConfig() {
        return DEFAULT;
    }

    public static ImageConfig defaultImageConfig() {
        return DEFAULT;
    }
}
