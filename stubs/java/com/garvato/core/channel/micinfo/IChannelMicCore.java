// Stand-in for the host app's IChannelMicCore.
package com.garvato.core.channel.micinfo;

import com.garvato.core.IBaseCore;

public interface IChannelMicCore extends IBaseCore {
    /** The first user on the mic queue; null when not in a channel. */
    MicTopInfo getTopMicInfo();
}
