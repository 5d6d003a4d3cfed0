/*
 * Shows upload progress as a single system notification, driven by ICameraClient core events. init
 * must run before any event, because it stores the context, builds the notification builder,
 * fetches the NotificationManager and registers this object as a core client. Each progress update
 * rewrites the title, text and bar on the shared builder. That builder is handed to
 * NavigationUtilApi.toMain with the tag and id. A cancel event removes the notification for a tag.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

public class UploadNotificationManager {
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;

    /**
     * One id serves every upload, so different uploads are told apart only by their tag in
     * notify/cancel calls.
     */
    private int notificationId = 2007;

    private static UploadNotificationManager instance = new UploadNotificationManager();
    private Context appContext;

    public static synchronized UploadNotificationManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        ICoreManagerBase.addClient(this);

        notificationBuilder = new NotificationCompat.Builder(appContext);
        notificationBuilder.setSmallIcon(R.drawable.appicon_small);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                // This clears any notifications left by this app, so a fresh init starts with none
                // showing.
                notificationManager.cancelAll();
            } catch (Exception e) {
                Logger.error(this, "devtom updateNotificationManager.cancelAll error", e);
            }
        }
    }

    @CoreEvent(coreClientClass= ICameraClient.class)
    public void onUpdateProgress(String tag, long current, long max){
        // Only when current equals max is the upload shown as finished and set to dismiss when
        // tapped; in progress it stays pinned.
        if (current == max){
            notificationBuilder.setContentTitle("上传完成");
            notificationBuilder.setAutoCancel(true);
        }else {
            notificationBuilder.setContentTitle("正在上传中...");
            notificationBuilder.setAutoCancel(false);
        }

        // The percent is truncated: current 50 of max 200 gives 0.25 × 100 = 25%.
        notificationBuilder.setContentText((int) (((double) current / max) * 100) + "%");
        notificationBuilder.setProgress((int) max, (int) current, false);

        ((NavigationUtilApi) CoreApiManager.getInstance().getApi(NavigationUtilApi.class))
                .toMain(appContext, tag, notificationId, notificationBuilder, notificationManager);
    }

    @CoreEvent(coreClientClass= ICameraClient.class)
    public void onCancalProgress(String tag){
        notificationManager.cancel(tag, notificationId);
    }
}
