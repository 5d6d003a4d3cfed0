/*
 * Fragment base with an emoticon-only rich-text feature list and a play-count formatter.
 */
package com.yy.mobile.qupaishenqu.ui;

import com.yy.mobile.richtext.RichTextManager;

import java.util.ArrayList;
import java.util.List;

public class ShenquBaseFragment extends BaseFragment {

    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};


    /**
     * Counts above 10000 switch to units of 万, rounded to one decimal: 12345 gives 1.2345,
     * round(12.345) is 12, and the result is 1.2万. Exactly 10000 is not above 1, so it prints as
     * 10000.
     */
    protected String formatPlayCount(int playCount) {

        String formattedPlayCount = "播放：" + playCount;
        double wan = (double)playCount / 10000;
        if (wan > 1) {
            formattedPlayCount = "播放：" + (double)Math.round(wan * 10) / 10 + "万";
        }
        return formattedPlayCount;
    }

}
