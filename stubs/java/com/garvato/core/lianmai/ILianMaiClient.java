// Stand-in for the host app's ILianMaiClient.
package com.garvato.core.lianmai;

import com.garvato.core.ICoreClient;

public interface ILianMaiClient extends ICoreClient {
}
