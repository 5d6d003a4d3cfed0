/*
 * Decides whether alert reports may be sent and how far apart, based on a preference flag, network
 * state and the ent core service connection.
 */
package com.yy.mobile.qupaishenqu.core.shenqu.a;

import android.content.Context;

import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.IEntClient;

public class AlertPolicy {
    // 报障提交的最大数量
    private int MaxReportCount = 15;

    /**
     * Sets the minimum spacing between reports: 60 s on Wi-Fi, 5 min otherwise.
     */
    public long getExpireDelay(Context context) {
        return NetworkUtils.isWifiActive(context) ? 60 * 1000 : 5 * 60 * 1000;
    }

    public boolean shouldReport(Context context) {
        return isErrorReportEnabled() && NetworkUtils.isNetworkAvailable(context) && isConnected();
    }

    private boolean isConnected() {
        IEntClient.SvcConnectState svcConnectState = ICoreManagerBase.getEntCore().getSvcConnectState();
        return svcConnectState == IEntClient.SvcConnectState.STATE_READY;
    }

    public int getMaxReportCount() {
        return MaxReportCount;
    }

    /**
     * Reporting stays off unless the SHENQU_ERROR_REPORT_ENABLE preference has been set to true.
     */
    private boolean isErrorReportEnabled() {
        return PreferenceManager.getInstance().getBoolean("SHENQU_ERROR_REPORT_ENABLE", false);
    }
}
