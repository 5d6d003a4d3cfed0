// Stand-in for the host's share sheet: no third-party app is called. A request naming no platform, from an
// Activity, shows a plain sheet (the platforms, the caller's extra buttons, copy link, moments, cancel);
// otherwise the share goes to the platform the request names (Wechat when none; setting
// host.share.platform). The content callback may change its parameters, the share is recorded, logged and
// toasted, and the listener is told it completed.
package com.yy.mobile.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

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

    public void showShare(final Context context, final ShareRequest request, final BaseShareContentCustomizeCallback callback,
                          final BasePlatformActionListener listener) {
        Log.i(TAG, "showShare " + request);
        if (request.plateform == null && !request.silent && context instanceof Activity) {
            final List<String> items = new ArrayList<>();
            for (SharePlatform p : SharePlatform.values()) {
                items.add(p.name());
            }
            for (BaseCustomerLogo logo : request.customerLogos) {
                items.add(logo.label);
            }
            if (request.copyClickListener != null) {
                items.add("复制链接");
            }
            if (request.shareMomentClickListener != null) {
                items.add("动态");
            }
            new AlertDialog.Builder(context).setTitle("分享到")
                    .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int logo = which - SharePlatform.values().length;
                            if (logo < 0) {
                                request.plateform = SharePlatform.values()[which];
                                showShare(context, request, callback, listener);
                                request.plateform = null;
                            } else if (logo < request.customerLogos.size()) {
                                request.customerLogos.get(logo).listener.onClick(null);
                            } else if ("复制链接".equals(items.get(which))) {
                                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                                        .setPrimaryClip(ClipData.newPlainText("share", request.copyClickListener.makeCopyText()));
                                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                            } else {
                                request.shareMomentClickListener.onClick(null);
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (request.onekeyViewListener != null) {
                                request.onekeyViewListener.onCancelClick();
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (request.onekeyViewListener != null) {
                                request.onekeyViewListener.onOutsideClick();
                            }
                        }
                    }).show();
            return;
        }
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

    public void shareDirect(final Context context, SharePlatform platform, BasePlatform.ShareParams params,
                            BaseShareContentCustomizeCallback callback, final BasePlatformActionListener listener) {
        final BasePlatform target = new BasePlatform(platform.name());
        if (callback != null && callback.onShare(target, params)) {
            Log.i(TAG, "share to " + target.getName() + " cancelled by the content callback");
            return;
        }
        String line = target.getName() + ": " + params;
        SHARES.add(line);
        Log.i(TAG, "shared " + line);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "已分享到 " + target.getName(), Toast.LENGTH_SHORT).show();
            }
        });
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
