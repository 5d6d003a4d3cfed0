// Stand-in for the host app's ChannelUtil: the distribution channel (setting host.channel).
package com.yy.mobile.util;

import android.content.Context;

public class ChannelUtil {

    public static String getChannel(Context context) {
        return System.getProperty("host.channel", "official");
    }
}
