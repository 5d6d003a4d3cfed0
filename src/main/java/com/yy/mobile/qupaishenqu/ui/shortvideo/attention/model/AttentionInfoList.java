/*
 * An ArrayList subtype of AttentionInfo entries, filled from the list passed to its constructor.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.attention.model;

import com.yy.mobile.qupaishenqu.core.shenqu.AttentionInfo;

import java.util.ArrayList;
import java.util.List;

public class AttentionInfoList extends ArrayList<AttentionInfo> {
    public AttentionInfoList(List<AttentionInfo> attentionInfos) {
        // Copies the element references, so later changes to the source list do not show here.
        addAll(attentionInfos);
    }
}
