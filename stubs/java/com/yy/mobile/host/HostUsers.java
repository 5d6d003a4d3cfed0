// Stand-in for the host app's user, user-info and profile cores: user records come from the local
// backend (GET <backend.url>/host/user?uid=N); the signed-in user is known without asking.
package com.yy.mobile.host;

import android.util.Log;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreError;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.user.Gender;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.IUserInfoCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.bizmodel.login.LoginUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HostUsers extends AbstractBaseCore implements IUserCore, IUserInfoCore, IProfileCore {
    private static final String TAG = "HostUsers";
    private static final Map<Long, UserInfo> cache = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The backend's record of uid, or null (no backend, unknown uid, or an error). */
    static JSONObject fetch(long uid) {
        String base = BaseEnv.backendUrl();
        if (base.isEmpty()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(base + "/host/user?uid=" + uid).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            return json.has("uid") ? json : null;
        } catch (Exception e) {
            Log.w(TAG, "user " + uid + " not fetched: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The backend gives its own files as paths ("/media/..."). */
    static String absolute(String url) {
        return url.startsWith("/") ? BaseEnv.backendUrl() + url : url;
    }

    static UserInfo toUserInfo(long uid, JSONObject json) {
        UserInfo info = new UserInfo();
        info.userId = uid;
        info.yyId = uid;
        if (json != null) {
            info.nickName = json.optString("nick", "");
            info.iconUrl = absolute(json.optString("icon", ""));
            info.gender = json.optInt("gender", 0) == 1 ? Gender.Male : Gender.Female;
        } else if (uid == LoginUtil.getUid()) {
            info.nickName = LoginUtil.getNickName();
        }
        info.iconUrl_100_100 = info.iconUrl;
        info.iconUrl_144_144 = info.iconUrl;
        info.iconUrl_640_640 = info.iconUrl;
        return info;
    }

    private UserInfo load(long uid) {
        UserInfo info = toUserInfo(uid, fetch(uid));
        cache.put(uid, info);
        return info;
    }

    // ---- IUserCore

    @Override
    public UserInfo getCurrentUserInfo() {
        long uid = LoginUtil.getUid();
        if (uid == 0) {
            return null;
        }
        UserInfo info = cache.get(uid);
        return info != null ? info : toUserInfo(uid, null);
    }

    @Override
    public UserInfo getUserInfo() {
        return getCurrentUserInfo();
    }

    @Override
    public UserInfo getLoginUserInfo() {
        return getCurrentUserInfo();
    }

    @Override
    public UserInfo getUserInfo(long uid) {
        return cache.get(uid);
    }

    @Override
    public UserInfo getCachedUserInfo(long uid) {
        return cache.get(uid);
    }

    @Override
    public UserInfo getCacheUserInfoByUid(long uid) {
        return cache.get(uid);
    }

    @Override
    public void requestDetailUserInfo(final long uid, boolean useCache) {
        final UserInfo cached = useCache ? cache.get(uid) : null;
        if (cached != null) {
            notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, cached, true, null);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = fetch(uid);
                UserInfo info = toUserInfo(uid, json);
                cache.put(uid, info);
                notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, info, false,
                        json == null && uid != LoginUtil.getUid() ? new CoreError(-1, "no such user") : null);
            }
        });
    }

    @Override
    public void requestUserInfo(long uid, boolean useCache) {
        requestDetailUserInfo(uid, useCache);
    }

    @Override
    public void requestBasicUserInfo(final List<Long> uids, boolean useCache) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<UserInfo> infos = new ArrayList<>();
                for (Long uid : uids) {
                    infos.add(load(uid));
                }
                notifyClients(IUserClient.class, "onRequestBasicUserInfo", uids, infos, true, null, "");
            }
        });
    }

    // ---- IUserInfoCore

    @Override
    public void requestQupaiInfo(long uid) {
        requestCount(uid, "works", "onQupaiInfoRsp");
    }

    @Override
    public void requestShenquInfo(long uid) {
        requestCount(uid, "likes", "onShenquInfoRsp");
    }

    private void requestCount(final long uid, final String key, final String event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = fetch(uid);
                Map<String, String> data = new HashMap<>();
                if (json != null) {
                    data.put("count", String.valueOf(json.optInt(key, 0)));
                }
                notifyClients(IUserInfoClient.class, event, json == null ? -1 : 0, uid, "", data);
            }
        });
    }

    // ---- IProfileCore

    @Override
    public void requestProfile(final long uid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = fetch(uid);
                EntUserInfo info = new EntUserInfo();
                info.uid = uid;
                if (json != null) {
                    info.userType = json.optInt("userType", 0);
                    info.iconUrl_100_100 = absolute(json.optString("icon", ""));
                }
                notifyClients(IProfileClient.class, "onRequestProfile", info);
            }
        });
    }

    @Override
    public void queryFansNum(final long uid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = fetch(uid);
                notifyClients(IProfileClient.class, "onQueryFansNum", json == null ? -1 : 0, uid,
                        json == null ? 0 : json.optInt("fans", 0));
            }
        });
    }

    @Override
    public void queryFansCount(long uid) {
        queryFansNum(uid);
    }

    @Override
    public void showUserProfile(long uid) {
        HostPageActivity.open(getContext(), "个人主页", "uid " + uid, uid);
    }
}
