// Stand-in for the host app's ChannelLinkCore.
package com.garvato.core.basechannel;

import android.util.Log;

public class ChannelLinkCore {

    public void resetLink() {
        Log.i("HostChannel", "resetLink");
    }
}
