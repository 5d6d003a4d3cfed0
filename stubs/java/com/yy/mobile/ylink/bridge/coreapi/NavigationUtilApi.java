// Stand-in for the host app's navigation bridge: the host's main screen (HostMainActivity), its router
// (deep links), and its own pages (profile, web, feedback, channel: HostPageActivity shows what was asked).
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.MomentInfo;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.host.HostPageActivity;
import com.yy.mobile.host.HostRouter;

import java.util.Map;

public class NavigationUtilApi {

    /** Shows the upload notification; tapping it opens the host's main screen. */
    public void toMain(Context context, String tag, int notificationId, NotificationCompat.Builder builder,
                       NotificationManager manager) {
        Intent intent = new Intent(context, HostMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(tag, notificationId, builder.build());
    }

    /** Opens a deep link (the plug-in's APIs), a route path, or a web page. */
    public void navTo(Activity activity, String url) {
        HostRouter.navigate(url, activity);
    }

    public void toNewShenquViaMain(Activity activity) {
        HostMainActivity.open(activity, null);
    }

    public void toNewShenquViaMainAnttion(Activity activity, String tabPath) {
        HostMainActivity.open(activity, tabPath);
    }

    /** Main screen, then the video's detail through the plug-in's own deep link. */
    public void toShenquDetailViaMain(Activity activity, long shenquId, String resUrl, String dpi) {
        HostMainActivity.open(activity, null);
        HostRouter.navigate("yymobile://Shenqu/DetailNoMain/" + shenquId + "/" + Uri.encode(resUrl), activity);
    }

    public void toProfile(Context context, long uid, int from) {
        HostPageActivity.open(context, "个人主页", "uid " + uid, uid);
    }

    public void toLogin(Context context, MomentInfo info) {
        ICoreManagerBase.getCore(IAuthCore.class).login();
    }

    public void toShareMomentActivity(Context context, MomentInfo info) {
        HostPageActivity.open(context, "分享动态", String.valueOf(info));
    }

    public void toFeedBack(Context context, String from) {
        HostPageActivity.open(context, "意见反馈", from);
    }

    public void toJSSupportedWebView(Context context, String url) {
        HostPageActivity.open(context, "网页", url);
    }

    public void toJSSupportedWebView(Context context, String url, String title) {
        HostPageActivity.open(context, title, url);
    }

    public void toUnicomWspxActivity(Activity activity) {
        HostPageActivity.open(activity, "免流服务", "");
    }

    public void universalToChannel(Context context, String topSid, String subSid, String from, Map<String, String> extras) {
        HostPageActivity.open(context, "频道", topSid + "/" + subSid + " " + from + " " + extras);
    }
}
