// Stand-in for the host app's LoadingFragment: a status page ("加载中...").
package com.yy.mobile.ui.common;

public class LoadingFragment extends StatusFragment {

    public static LoadingFragment newInstance(int msgResId, int bgResId) {
        return with(new LoadingFragment(), msgResId, null, 0);
    }

    /** msgResId, background and icon (the stand-in shows the text only). */
    public static LoadingFragment newInstance(int msgResId, int bgResId, int iconResId) {
        return with(new LoadingFragment(), msgResId, null, 0);
    }

    @Override
    protected String defaultText() {
        return "加载中...";
    }
}
