// Stand-in for the host app's ReloadFragment: a status page ("加载失败，点击重试").
package com.yy.mobile.ui.common;

public class ReloadFragment extends StatusFragment {

    public static ReloadFragment newInstance(int msgResId, int iconResId) {
        return with(new ReloadFragment(), msgResId, null, iconResId);
    }

    @Override
    protected String defaultText() {
        return "加载失败，点击重试";
    }
}
