/*
 * Enum of home sub-tabs, each pairing a router path with a title string resource. getFragment
 * resolves that path through ARouter to a Fragment class on first use and caches it in the
 * constant. getTabId maps an incoming id string back to a tab by prefix.
 */
package com.yy.mobile.qupaishenqu.ui.home;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.util.log.YLog;

public enum SubTabId implements ITabId {

    VIDEOATTENTION("/TinyVideo/Attention", R.string.tab_moment),
    VIDEOSQUARE("/TinyVideo/Square", R.string.tab_square),
    VIDEOSHENQU("/TinyVideo/Shenqu", R.string.tab_shenqu),
    VIDEOMUSIC("/TinyVideo/Music", R.string.tab_music),
    VIDEO_SAME_CITY("/TinyVideo/SameCity", R.string.tab_small_video_same_city),
    VIDEO_FUN("/smallVideoTab/fun", R.string.tab_fun),

    ;

    private String Id;
    private int fragmentNameId;

    private Class mFragment;

    SubTabId(String id, @StringRes int nameId) {
        Id = id;
        fragmentNameId = nameId;
    }

    @Override
    public int getFragmentNameId() {
        return fragmentNameId;
    }

    public int getDrawableId() {
        return 0;
    }

    @Override
    public String getId() {
        return Id;
    }

    @Override
    public Class<? extends Fragment> getFragment() {
        // A lookup that throws or yields no destination leaves mFragment null, so the next call
        // tries again.
        if (mFragment == null) {
            Postcard postcard = null;
            try {
                postcard = ARouter.getInstance().build(getId());
                LogisticsCenter.completion(postcard);
            } catch (Throwable e) {
                YLog.error("SubTabId", e);
            }
            if (postcard != null) {
                mFragment = postcard.getDestination();
            }
        }
        return mFragment;
    }

    public static SubTabId getTabId(String tabId) {
        SubTabId[] values = SubTabId.values();
        for (int i = 0; i < values.length; i++) {
            SubTabId id = values[i];
            // Constants are checked in declaration order and the first whose id is a prefix wins,
            // e.g. "/TinyVideo/Music?x=1" returns VIDEOMUSIC. A null tabId throws
            // NullPointerException.
            if (tabId.startsWith(id.getId())) {
                return id;
            }
        }
        return null;
    }

}
