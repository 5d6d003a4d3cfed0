// Stand-in for the host app's status-page contract of base screens (loading, reload, no data, page error).
package com.yy.mobile.ui;

import android.view.View;

public interface IDataStatus {
    View.OnClickListener getLoadMoreListener();

    void showLoading(View view);

    void showLoading(View view, int msgResId, int iconResId);

    void showReload(View view, int msgResId, int iconResId);

    void showNoData(View view, int noDataInfoId, CharSequence reloadButtonText);

    void showNoData(View view, int noDataInfoId, int emptyImageId);

    void showNoData(int noDataInfoId, CharSequence reloadButtonText);

    void showNoDataWithBtn(int emptyImageId, String noDataInfo, String btnText, View.OnClickListener btnClickListener);

    void showPageError(View view, int errorResId);
}
