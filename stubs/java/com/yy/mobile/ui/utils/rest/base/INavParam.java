// Stand-in for the host router's INavParam: what a deep link is run with.
package com.yy.mobile.ui.utils.rest.base;

import android.app.Activity;
import android.net.Uri;

public class INavParam {
    public Uri uri;
    public Activity activity;
    public Object extra;
}
