// Stand-in for the host's video player SDK wrapper: the player's file cache. A URL's cache file is
// named by the URL's hash in the app's cache folder; it exists only once something stored it there.
package com.yy.mobile.sdkwrapper.player;

import android.content.Context;

import java.io.File;

public class CacheManagerWrapper {
    public static final CacheManagerWrapper INSTANCE = new CacheManagerWrapper();

    public String getCacheFileByURL(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "videocache");
        return new File(dir, Integer.toHexString(url.hashCode()) + ".mp4").getAbsolutePath();
    }
}
