// Stand-in for the host app's like, search, share-info and free-data cores: the host services behind
// them are not here, so each request is logged and answered with nothing, except a search: the backend
// (GET <backend.url>/host/search?type=&keyword=) answers it, delivered as the host's search core does
// (IShenquClient.onGetV3SearchResultRaw(type, url, result)).
package com.garvato.core.foundation;

import android.net.Uri;
import android.util.Log;

import com.garvato.core.BaseEnv;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.yy.mobile.http.RequestManager;

import com.garvato.core.like.ILikeCore;
import com.garvato.core.search.IBaseSearchCore;
import com.garvato.core.share.IShareInfoCore;
import com.garvato.core.wspx.IFreeDataServiceCore;

public class LoggingHostCores implements ILikeCore, IBaseSearchCore, IShareInfoCore, IFreeDataServiceCore {

    private static final String TAG = "HostCore";

    @Override
    public void addLike(long resId, long resType) {
        Log.i(TAG, "addLike " + resId + " type " + resType);
    }

    @Override
    public void addUnlimitedLike(long resId, long count) {
        Log.i(TAG, "addUnlimitedLike " + resId + " x" + count);
    }

    @Override
    public void queryIsLike(long uid, long resId, long resType) {
        Log.i(TAG, "queryIsLike " + uid + " " + resId + " type " + resType);
    }

    @Override
    public void search(final String keyWord, final int type) {
        Log.i(TAG, "search '" + keyWord + "' type " + type);
        // answered on the main thread by the backend's reply, through the host's HTTP client
        final String url = BaseEnv.backendUrl() + "/host/search?type=" + type + "&keyword=" + Uri.encode(keyWord);
        RequestManager.getInstance().get(url, null,
                response -> ICoreManagerBase.notifyClients(IShenquClient.class, "onGetV3SearchResultRaw", type, url, response),
                error -> Log.w(TAG, "search '" + keyWord + "' not answered: " + error));
    }

    @Override
    public void requestShareInfo(int kind, int type, int index) {
        Log.i(TAG, "requestShareInfo " + kind + "/" + type + "/" + index);
    }

    @Override
    public boolean checkFreeDataGuidePolicy() {
        return false;
    }
}
