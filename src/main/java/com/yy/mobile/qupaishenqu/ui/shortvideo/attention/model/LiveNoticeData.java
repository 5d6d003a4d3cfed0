/*
 * An ArrayList subtype of SubscriptionInfo entries, filled from the list passed to its
 * constructor.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.attention.model;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveNoticeData extends ArrayList<SubscriptionInfo> {
    public LiveNoticeData(List<SubscriptionInfo> subscriptionInfos) {
        // Elements are copied by reference, and a null argument makes addAll throw
        // NullPointerException.
        addAll(subscriptionInfos);
    }
}
