// Stand-in for the host app's CommonParamUtil: the parameters every request of the host carries
// (system, app version, channel, device model, install id) and the device facts they come from.
package com.garvato.core.utils;

import android.os.Build;

import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.AppContext;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;

public class CommonParamUtil {

    public static RequestParams getCommonParams() {
        RequestParams params = new RequestParams();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("version", VersionUtil.getLocalVersionName(AppContext.get()));
        params.put("channel", getChannel());
        params.put("model", getModel());
        params.put("hdid", GuidFactory.getInstance().getGuid());
        return params;
    }

    public static RequestParams createCommonParams() {
        return getCommonParams();
    }

    public static RequestParams createCommonParam() {
        return getCommonParams();
    }

    public static String getChannel() {
        return ChannelUtil.getChannel(AppContext.get());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Network kind: 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetType() {
        String type = NetworkUtils.getNetworkType(AppContext.get());
        return "wifi".equals(type) ? 1 : "mobile".equals(type) ? 2 : "none".equals(type) ? 0 : 3;
    }

    /** Carrier: 0 unknown (not read here). */
    public static int getIspType() {
        return 0;
    }
}
