// Stand-in for the host app's prompt to allow push notices after a follow: logs instead of prompting.
package com.garvato.core.subscribe;

import android.util.Log;

public class SubscribedNotifyOpenPushPermissionManager {

    private static final String TAG = "SubscribePush";

    public static void onSubscribeSuccess(Object page, long anchorUid, String nick) {
        Log.i(TAG, "followed " + anchorUid + " (" + nick + "): push permission prompt skipped");
    }

    public static void onSubscribeFailed(long anchorUid) {
        Log.i(TAG, "follow failed " + anchorUid);
    }
}
