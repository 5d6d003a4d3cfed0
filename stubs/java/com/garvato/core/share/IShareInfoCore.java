// Stand-in for the host app's share-info core.
package com.garvato.core.share;

import com.garvato.core.IBaseCore;

public interface IShareInfoCore extends IBaseCore {
    /** Asks the host's server for share templates (the stand-in has none to fetch). */
    void requestShareInfo(int kind, int type, int index);
}
