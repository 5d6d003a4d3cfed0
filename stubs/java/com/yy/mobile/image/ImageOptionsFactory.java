// Stand-in for the host app's ImageOptionsFactory: the default image options.
package com.yy.mobile.image;

public class ImageOptionsFactory {

    /** The factory's options type: image options of the default decode size. */
    public static class ImageOptions extends com.yy.mobile.image.ImageOptions {
        public ImageOptions(int width, int height) {
            super(width, height);
        }
    }

    private static final ImageOptionsFactory INSTANCE = new ImageOptionsFactory();
    private static final ImageOptions DEFAULT = new ImageOptions(720, 1280);

    public static ImageOptionsFactory getInstance() {
        return INSTANCE;
    }

    public static ImageOptions getDefaultOptions() {
        return DEFAULT;
    }
}
