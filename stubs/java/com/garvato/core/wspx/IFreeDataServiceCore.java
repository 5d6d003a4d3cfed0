// Stand-in for the host app's free-data service core.
package com.garvato.core.wspx;

import com.garvato.core.IBaseCore;

public interface IFreeDataServiceCore extends IBaseCore {
    /** true when a free-data guide is to be shown (the answer goes to IFreeDataServiceCallback). */
    boolean checkFreeDataGuidePolicy();
}
