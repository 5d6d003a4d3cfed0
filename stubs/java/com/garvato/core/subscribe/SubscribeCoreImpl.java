// Stand-in for the host app's subscribe core: the signed-in user's follows, kept by the local backend
// (GET <backend.url>/host/subscribe?anchor=N follows; /host/user?uid=N lists whom uid follows).
package com.garvato.core.subscribe;

import com.garvato.core.BaseEnv;
import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.http.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscribeCoreImpl implements ISubscribeCore {

    @Override
    public void subscribe(long anchorUid) {
        // answered on the main thread by the backend's reply, as the host's network reply is
        RequestManager.getInstance().get(BaseEnv.backendUrl() + "/host/subscribe?anchor=" + anchorUid, null,
                response -> ICoreManagerBase.notifyClients(ISubscribeClient.class, "onSubscribeResult", anchorUid,
                        response.contains("\"code\":0"), ""),
                error -> ICoreManagerBase.notifyClients(ISubscribeClient.class, "onSubscribeResult", anchorUid, false, ""));
    }

    @Override
    public void addFriendAttention(long anchorUid) {
        subscribe(anchorUid);
    }

    @Override
    public void querySubscribe(long anchorUid) {
        // answered for the signed-in user, whose follows these are
        queryBookAnchorBatch(com.yy.mobile.bizmodel.login.LoginUtil.getUid(), Collections.singletonList(anchorUid));
    }

    @Override
    public void querySubscribeState(long anchorUid) {
        querySubscribe(anchorUid);
    }

    @Override
    public void queryBookAnchor(long anchorUid) {
        querySubscribe(anchorUid);
    }

    @Override
    public void queryBookAnchorBatch(long uid, List<Long> anchorUids) {
        RequestManager.getInstance().get(BaseEnv.backendUrl() + "/host/user?uid=" + uid, null,
                response -> answerBatch(uid, anchorUids, response), error -> answerBatch(uid, anchorUids, "{}"));
    }

    /** Each anchor asked for, followed or not by uid as the backend's user record lists them. */
    private static void answerBatch(long uid, List<Long> anchorUids, String userRecord) {
        Set<Long> followed = new HashSet<>();
        try {
            JSONArray following = new JSONObject(userRecord).optJSONArray("following");
            for (int i = 0; following != null && i < following.length(); i++) {
                followed.add(following.getLong(i));
            }
        } catch (JSONException e) {
            // an unknown user follows nobody
        }
        Map<Long, Boolean> result = new HashMap<>();
        if (anchorUids != null) {
            for (Long anchor : anchorUids) {
                result.put(anchor, followed.contains(anchor));
            }
        }
        ICoreManagerBase.notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", uid, result);
    }

    @Override
    public void queryAttentionFriendBatch(long uid, List<Long> anchorUids) {
        queryBookAnchorBatch(uid, anchorUids);
    }
}
