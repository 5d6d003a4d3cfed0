// Stand-in for the host app's ImageManager: the image loader under this name.
package com.yy.mobile.imageloader;

public class ImageManager extends ImageLoader {
}
