// Stand-in for the host app's IChannelLinkClient.
package com.garvato.core.basechannel;

import com.garvato.core.ICoreClient;

public interface IChannelLinkClient extends ICoreClient {
}
