// Stand-in for the host app's like, search, share-info and free-data cores: the host services behind
// them are not here, so each request is logged and answered with nothing.
package com.garvato.core.foundation;

import android.util.Log;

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
    public void search(String keyWord, int type) {
        Log.i(TAG, "search '" + keyWord + "' type " + type);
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
