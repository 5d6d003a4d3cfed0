// Stand-in for the host app's notification events.
package com.yy.mobile.ui.notify;

import com.garvato.core.ICoreClient;

public interface INotifyClient extends ICoreClient {
    void onTaskMsgNotify();
}
