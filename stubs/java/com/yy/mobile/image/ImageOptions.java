// Stand-in for the host app's ImageOptions: how an image is loaded (largest size to decode to; 0 = the view's size).
package com.yy.mobile.image;

public class ImageOptions {

    /** A decode size. */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private static final ImageOptions DEFAULT = new ImageOptions(0, 0);
    private static final ImageOptions SMALL = new ImageOptions(200, 200);
    private static final ImageOptions SCREEN_THIRD = new ImageOptions(360, 640);
    private static final ImageOptions SCREEN_TENTH = new ImageOptions(108, 192);

    private final Size size;

    public ImageOptions(int width, int height) {
        size = new Size(width, height);
    }

    /** The configured full image size (decodes are capped from it). */
    public Size getImageConfig() {
        return new Size(1080, 1920);
    }

    public Size getSize() {
        return size;
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }

    public static ImageOptions getInstance() {
        return DEFAULT;
    }

    public static ImageOptions defaultOptions() {
        return DEFAULT;
    }

    public static ImageOptions getDefaultOptions() {
        return DEFAULT;
    }

    public static ImageOptions getDefault() {
        return DEFAULT;
    }

    public static ImageOptions createDefault() {
        return DEFAULT;
    }

    public static ImageOptions alternateOptions() {
        return DEFAULT;
    }

    public static ImageOptions getBannerOptions() {
        return DEFAULT;
    }

    public static ImageOptions resourceOptions() {
        return DEFAULT;
    }

    public static ImageOptions snapshotOptions() {
        return SCREEN_THIRD;
    }

    public static ImageOptions getRgb565ThirdScreen() {
        return SCREEN_THIRD;
    }

    public static ImageOptions getRgb565TenthScreen() {
        return SCREEN_TENTH;
    }

    public static ImageOptions avatarOptions() {
        return SMALL;
    }

    public static ImageOptions getAvatarOptions() {
        return SMALL;
    }

    public static ImageOptions faceOptions() {
        return SMALL;
    }

    public static ImageOptions faceImageOptions() {
        return SMALL;
    }

    public static ImageOptions portraitOptions() {
        return SMALL;
    }

    public static ImageOptions getHeadOptions() {
        return SMALL;
    }

    public static ImageOptions getFriendOptions() {
        return SMALL;
    }

    public static ImageOptions smallOptions() {
        return SMALL;
    }

    public static ImageOptions iconOptions() {
        return SMALL;
    }

    public static ImageOptions iconImageOptions() {
        return SMALL;
    }

    public static ImageOptions badgeOptions() {
        return SMALL;
    }

    public static ImageOptions getAuthOptions() {
        return SMALL;
    }

    public static ImageOptions getAuthVOptions() {
        return SMALL;
    }
}
