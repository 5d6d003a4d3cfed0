// Stand-in for the host app's ReportPopupDialog: the list of report reasons and the callback
// told which one was chosen.
package com.yy.mobile.ui.widget.dialog;

import java.util.ArrayList;
import java.util.List;

public class ReportPopupDialog {

    public interface OnReportItemClickListener {
        void onReportItemClick(int tag, String name);
    }

    private static final String[] REASONS = {"色情低俗", "政治敏感", "违法犯罪", "垃圾广告", "其他"};

    /** One button per reason; pressing it reports the reason's number (from 1) and text. */
    public static List<ButtonItem> reportItems(final OnReportItemClickListener listener) {
        List<ButtonItem> items = new ArrayList<>();
        for (int i = 0; i < REASONS.length; i++) {
            final int tag = i + 1;
            final String name = REASONS[i];
            items.add(new ButtonItem(name, new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    listener.onReportItemClick(tag, name);
                }
            }));
        }
        return items;
    }
}
