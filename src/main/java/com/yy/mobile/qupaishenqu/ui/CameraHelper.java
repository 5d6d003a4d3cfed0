/*
 * Initializes the upload notification manager singleton with the application context taken from
 * AppConfig.
 */
package com.yy.mobile.qupaishenqu.ui;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.ui.camera.UploadNotificationManager;

public class CameraHelper {

    public static void initNotification() {
        UploadNotificationManager.getInstance().init(AppConfig.getInstance().getAppContext());
    }

}
