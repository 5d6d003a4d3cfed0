// Stand-in for the host app's ChannelState.
package com.garvato.core.channel;

public enum ChannelState {
    No_Channel, In_Channel
}
