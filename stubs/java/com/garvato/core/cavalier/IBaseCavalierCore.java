// Stand-in for the host app's cavalier (viewer task) core.
package com.garvato.core.cavalier;

import com.garvato.core.IBaseCore;

public interface IBaseCavalierCore extends IBaseCore {
    /** Today's date as the task pages take it (yyyyMMdd). */
    String getDateStr();

    /** Asks for the task reward; the answer goes to ICavalierClient.onTaskReward. */
    void queryTaskReward();
}
