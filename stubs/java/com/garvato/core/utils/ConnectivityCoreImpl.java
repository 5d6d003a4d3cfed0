// Stand-in for the host app's connectivity core: follows the system's connectivity broadcasts.
package com.garvato.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.util.AppContext;

public class ConnectivityCoreImpl implements IConnectivityCore {

    private ConnectivityState state;

    public ConnectivityCoreImpl() {
        Context context = AppContext.get();
        state = read(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityState previous = state;
                state = read(c);
                if (previous != state) {
                    ICoreManagerBase.notifyClients(IConnectivityClient.class, "onConnectivityChange", previous, state);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static ConnectivityState read(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityState.NetworkUnavailable;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectivityState.ConnectedViaWifi;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ConnectivityState.ConnectedViaMobile;
        }
        return ConnectivityState.ConnectedViaOther;
    }

    @Override
    public ConnectivityState getConnectivityState() {
        return state;
    }
}
