// Stand-in for the host app's FaceHelperFactory: shows a user's face (portrait) in a view — the custom
// face URL when there is one, otherwise the placeholder resource (the host's built-in faces by index
// are not shipped).
package com.yy.mobile.ui.home;

import android.view.View;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;

public class FaceHelperFactory {

    public enum FaceType {
        FriendFace
    }

    /** A key naming the face a url/index pair shows. */
    public static String getFaceKey(String url, int index) {
        return url != null && !url.isEmpty() ? url : "face:" + index;
    }

    public static String getFaceTag(String url, int index) {
        return getFaceKey(url, index);
    }

    public static void loadFace(String url, int index, FaceType type, View view, ImageOptions options, int placeholder) {
        ImageLoader.loadImage(url, view, options, placeholder);
    }

    public static void loadFaceImage(String url, int index, FaceType type, View view, ImageOptions options, int placeholder) {
        loadFace(url, index, type, view, options, placeholder);
    }

    public static void setFaceImage(String url, int index, FaceType type, View view, ImageOptions options, int placeholder) {
        loadFace(url, index, type, view, options, placeholder);
    }
}
