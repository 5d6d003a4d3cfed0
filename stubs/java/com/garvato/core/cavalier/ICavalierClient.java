// Stand-in for the host app's ICavalierClient: receives the task reward.
package com.garvato.core.cavalier;

import com.garvato.core.ICoreClient;

public interface ICavalierClient extends ICoreClient {
    void onTaskReward(int coin);
}
