// Stand-in for the host app's live core.
package com.garvato.core.live;

import com.garvato.core.IBaseCore;

public class LiveCore {

    public interface ILiveCore extends IBaseCore {
        /** -1 when the user is not broadcasting. */
        long getCurrentLiveId();

        int getLiveState();

        void resetLiveState();

        void stopLive();
    }
}
