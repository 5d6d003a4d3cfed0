// Stand-in for the host app's com.yy.mobile.image.ImageLoader: the loader of com.yy.mobile.imageloader under this name.
package com.yy.mobile.image;

public class ImageLoader extends com.yy.mobile.imageloader.ImageLoader {
}
