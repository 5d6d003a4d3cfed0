// Stand-in for the host app's IForeBackgroundClient: told when the app goes to or comes back from the background.
package com.garvato.core.forebackground;

import com.garvato.core.ICoreClient;

public interface IForeBackgroundClient extends ICoreClient {
}
