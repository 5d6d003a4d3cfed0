// Stand-in for the host app's ChannelCaptureHelper.
package com.garvato.core.basechannel;

import android.util.Log;

public class ChannelCaptureHelper {

    public void notifyRecordStart() {
        Log.i("HostChannel", "notifyRecordStart");
    }
}
