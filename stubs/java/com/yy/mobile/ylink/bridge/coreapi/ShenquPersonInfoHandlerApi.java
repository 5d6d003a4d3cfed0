// Stand-in for the host app's person-info bridge: a user's record and profile from the host's user cores.
package com.yy.mobile.ylink.bridge.coreapi;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ShenquPersonInfoHandlerApi {

    public interface UserInfoListener {
        void onRetrieve(UserInfo userInfo);
    }

    public interface EntInfoListener {
        void onRetrieve(EntUserInfo result);
    }

    private final List<Object[]> userWaiters = new ArrayList<>();
    private final List<Object[]> entWaiters = new ArrayList<>();

    public ShenquPersonInfoHandlerApi() {
        ICoreManagerBase.addClient(this);
    }

    /** Calls back once with the user's record (from the cache at once when it is there). */
    public void requestUserInfo(long uid, UserInfoListener listener) {
        IUserCore core = ICoreManagerBase.getCore(IUserCore.class);
        UserInfo cached = core.getCachedUserInfo(uid);
        if (cached != null) {
            listener.onRetrieve(cached);
            return;
        }
        userWaiters.add(new Object[]{uid, listener});
        core.requestDetailUserInfo(uid, false);
    }

    /** dialogManager: the screen's dialog manager (unused by the stand-in); calls back once with the profile. */
    public void requestEntUserInfo(Object dialogManager, boolean showLoading, long uid, EntInfoListener listener) {
        entWaiters.add(new Object[]{uid, listener});
        ICoreManagerBase.getCore(IProfileCore.class).requestProfile(uid);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean fromCache, CoreError error) {
        for (Object[] w : new ArrayList<>(userWaiters)) {
            if ((Long) w[0] == uid) {
                userWaiters.remove(w);
                ((UserInfoListener) w[1]).onRetrieve(info);
            }
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        for (Object[] w : new ArrayList<>(entWaiters)) {
            if ((Long) w[0] == info.uid) {
                entWaiters.remove(w);
                ((EntInfoListener) w[1]).onRetrieve(info);
            }
        }
    }
}
