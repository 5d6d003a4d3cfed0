// Stand-in for the host app's ILikeClient: receives like answers (onAddLikeResult, onIsLikeResult, ...).
package com.garvato.core.like;

import com.garvato.core.ICoreClient;

public interface ILikeClient extends ICoreClient {
}
