// Stand-in for the host app's ChannelInfo.
package com.garvato.core.channel;

public class ChannelInfo {
    public long topSid;
    public long subSid;
}
