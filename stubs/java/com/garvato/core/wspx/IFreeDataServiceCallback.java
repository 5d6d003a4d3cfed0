// Stand-in for the host app's IFreeDataServiceCallback: told to show the free-data guide.
package com.garvato.core.wspx;

import com.garvato.core.ICoreClient;

public interface IFreeDataServiceCallback extends ICoreClient {
    void onShowFreeDataGuide(int resultCode, boolean isDirectionNecessary, String tipContent, String wspxUrl, String btnText);
}
