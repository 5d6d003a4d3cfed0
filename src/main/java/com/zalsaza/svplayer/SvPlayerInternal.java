/*
 * Declares the JNI entry points of the player's native layer, with no Java logic of its own.
 */
package com.zalsaza.svplayer;

import com.zalsaza.player.annotations.AccessedByNative;

public class SvPlayerInternal {
    /**
     * Native code reads or writes this value, which starts at 0.
     */
    @AccessedByNative
    private long algorithm = 0;

    /**
     * native setup
     */
    public native static void native_classSetup();

    private native void native_setup();

    private native void native_prepare();

    private native void native_start();

    private native void native_stop();

    private native void native_pause();

    private native void native_seekto();

    private native void native_setMediaSource(byte[] data);
}
