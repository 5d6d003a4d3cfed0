// Stand-in for the host's share sheet: no third-party app is called. The share goes to the platform the
// request names (Wechat when none; setting host.share.platform), the content callback may change its
// parameters, the share is recorded and logged, and the listener is told it completed.
package com.yy.mobile.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShareApi {

    private static final String TAG = "ShareApi";
    private static final List<String> SHARES = Collections.synchronizedList(new ArrayList<String>());

    /** The shares made so far, as "platform: parameters" lines. */
    public static List<String> recordedShares() {
        return SHARES;
    }

    public String getSinaWeiboName() {
        return SharePlatform.Sina_Weibo.name();
    }

    public String getQZoneName() {
        return SharePlatform.QZone.name();
    }

    public String getQQName() {
        return SharePlatform.QQ.name();
    }

    public String getWechatName() {
        return SharePlatform.Wechat.name();
    }

    public String getWechatMomentsName() {
        return SharePlatform.WechatMoments.name();
    }

    public void showShare(Context context, ShareRequest request, BaseShareContentCustomizeCallback callback) {
        showShare(context, request, callback, null);
    }

    public void showShare(Context context, ShareRequest request, BaseShareContentCustomizeCallback callback,
                          BasePlatformActionListener listener) {
        Log.i(TAG, "showShare " + request);
        BasePlatform.ShareParams params = new BasePlatform.ShareParams();
        params.setTitle(request.title);
        params.setText(request.text);
        params.setUrl(request.url);
        params.setImageUrl(request.imageUrl);
        params.setImagePath(request.imagePath);
        SharePlatform platform = request.plateform != null ? request.plateform
                : SharePlatform.valueOf(System.getProperty("host.share.platform", SharePlatform.Wechat.name()));
        shareDirect(context, platform, params, callback, listener);
    }

    public void shareDirect(Context context, SharePlatform platform, BasePlatform.ShareParams params,
                            BaseShareContentCustomizeCallback callback, final BasePlatformActionListener listener) {
        final BasePlatform target = new BasePlatform(platform.name());
        if (callback != null && callback.onShare(target, params)) {
            Log.i(TAG, "share to " + target.getName() + " cancelled by the content callback");
            return;
        }
        String line = target.getName() + ": " + params;
        SHARES.add(line);
        Log.i(TAG, "shared " + line);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(target, 9, new HashMap<String, Object>());
                }
            });
        }
    }
}
