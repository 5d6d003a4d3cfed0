// Stand-in for the host app's state: which host app this is (system property "host.id") and the signed-in account.
package com.yy.mobile.model.store;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.bizmodel.login.LoginUtil;

public class HostState {

    public String getHostId() {
        return System.getProperty("host.id", "yymand");
    }

    public String appId() {
        return getHostId();
    }

    public String getAppId() {
        return getHostId();
    }

    public String getHostAppId() {
        return getHostId();
    }

    /** The signed-in account, null when logged out. */
    public Account getAccount() {
        if (!LoginUtil.isLogined()) {
            return null;
        }
        Account account = new Account();
        account.userId = LoginUtil.getUid();
        account.name = LoginUtil.getNickName();
        return account;
    }
}
