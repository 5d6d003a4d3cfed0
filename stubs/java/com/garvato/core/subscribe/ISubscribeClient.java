// Stand-in for the host app's ISubscribeClient: receives follow results.
package com.garvato.core.subscribe;

import com.garvato.core.ICoreClient;

public interface ISubscribeClient extends ICoreClient {
    void onSubscribeResult(long anchorUid, boolean success, String error);

    void onUnSubscribeResult(long anchorUid, boolean success);
}
