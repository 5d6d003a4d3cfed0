// Stand-in for the host app's IChannelMicStateClient.
package com.garvato.core.channel;

import com.garvato.core.ICoreClient;

public interface IChannelMicStateClient extends ICoreClient {
}
