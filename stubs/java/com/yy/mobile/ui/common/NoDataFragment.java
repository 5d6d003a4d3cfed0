// Stand-in for the host app's NoDataFragment: a status page ("暂无数据", or the text given).
package com.yy.mobile.ui.common;

public class NoDataFragment extends StatusFragment {

    public static NoDataFragment newInstance() {
        return with(new NoDataFragment(), 0, null, 0);
    }

    public static NoDataFragment newInstance(int imageResId, String text) {
        return with(new NoDataFragment(), 0, text, imageResId);
    }

    @Override
    protected String defaultText() {
        return "暂无数据";
    }
}
