// Stand-in for the host's bullet-comment views: the texture pool of the GL renderer. The stand-in
// view draws with plain views, so there is nothing to prepare.
package com.yy.mobile.ui.basicgunview.danmuopengl.util;

public class TexturePool {
    public static void prepare() {
    }
}
