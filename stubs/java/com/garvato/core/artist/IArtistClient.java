// Stand-in for the host app's IArtistClient: receives artist (anchor) answers.
package com.garvato.core.artist;

import com.garvato.core.ICoreClient;

public interface IArtistClient extends ICoreClient {
    void onUserFansNumRsp(int result, long uid, int fansNum);
}
