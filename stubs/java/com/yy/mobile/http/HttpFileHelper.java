// Stand-in for the host's HTTP library: the cache folder of a name inside the app's cache dir.
package com.yy.mobile.http;

import android.content.Context;

import java.io.File;

public class HttpFileHelper {
    public static File getCacheDir(Context context, String name) {
        return CacheDirUtils.getCacheDir(context, name);
    }
}
