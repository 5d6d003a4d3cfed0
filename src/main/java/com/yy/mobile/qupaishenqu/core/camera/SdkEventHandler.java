/*
 * Android message handler that reads the integer under "event_type" from each message's data
 * bundle, logs it, and then lets BaseHandler process the message as usual.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Message;

import com.yy.mobile.util.BaseHandler;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.alertmonitor.ProxyAlertManager;

public class SdkEventHandler extends BaseHandler {

    private int sdkState = 1;
    private ProxyAlertManager alertManager = new ProxyAlertManager();

    @Override
    public void handleMessage(Message msg) {
        int action = msg.getData().getInt("event_type");

        Logger.info(this, "zhangge-SDKEventHandler eventType=" + action);
        super.handleMessage(msg);
    }
}
