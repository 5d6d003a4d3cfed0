// Stand-in for the host's video player SDK wrapper: the player's file cache. A URL's cache file is
// named by the URL's hash in the app's cache folder; the player stores what it plays there.
package com.yy.mobile.sdkwrapper.player;

import android.content.Context;

import java.io.File;

public class CacheManagerWrapper {
    public static final CacheManagerWrapper INSTANCE = new CacheManagerWrapper();

    /** The cached file of the URL, or null while the player has not stored it. */
    public String getCacheFileByURL(Context context, String url) {
        File file = cacheFile(context, url);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    static File cacheFile(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "videocache");
        return new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
    }
}
