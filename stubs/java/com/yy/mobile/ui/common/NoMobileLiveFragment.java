// Stand-in for the host app's NoMobileLiveFragment: a status page ("暂无直播").
package com.yy.mobile.ui.common;

public class NoMobileLiveFragment extends StatusFragment {

    public static NoMobileLiveFragment newInstance() {
        return with(new NoMobileLiveFragment(), 0, null, 0);
    }

    @Override
    protected String defaultText() {
        return "暂无直播";
    }
}
