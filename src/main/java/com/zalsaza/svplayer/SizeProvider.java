/*
 * Exposes a video's width and height as two integer getters.
 */
package com.zalsaza.svplayer;

public interface SizeProvider {
    int getVideoWidth();

    int getVideoHeight();
}
