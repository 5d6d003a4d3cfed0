// Stand-in for the host app's IMediaCore.
package com.garvato.core.media;

import com.garvato.core.IBaseCore;

public interface IMediaCore extends IBaseCore {
    void stopMedia();
}
