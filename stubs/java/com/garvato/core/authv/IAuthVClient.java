// Stand-in for the host app's IAuthVClient.
package com.garvato.core.authv;

import com.garvato.core.ICoreClient;

public interface IAuthVClient extends ICoreClient {
}
