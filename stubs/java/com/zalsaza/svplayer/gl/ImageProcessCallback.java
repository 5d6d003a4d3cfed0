// Stand-in for the video SDK's ImageProcessCallback.
package com.zalsaza.svplayer.gl;

public interface ImageProcessCallback {
    void onProcessed();
}
