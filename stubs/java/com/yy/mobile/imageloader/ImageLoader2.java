// Stand-in for the host app's ImageLoader2: the image loader under this name.
package com.yy.mobile.imageloader;

public class ImageLoader2 extends ImageLoader {
}
