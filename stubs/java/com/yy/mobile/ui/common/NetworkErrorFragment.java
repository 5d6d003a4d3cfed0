// Stand-in for the host app's NetworkErrorFragment: a status page ("网络不给力，点击重试").
package com.yy.mobile.ui.common;

public class NetworkErrorFragment extends StatusFragment {

    public static NetworkErrorFragment newInstance() {
        return with(new NetworkErrorFragment(), 0, null, 0);
    }

    @Override
    protected String defaultText() {
        return "网络不给力，点击重试";
    }
}
