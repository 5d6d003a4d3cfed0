// Stand-in for the host app's MomentInfo: a video to be posted to the user's moments.
package com.garvato.core.moment;

public class MomentInfo {

    public enum ShareTab {
        SHORTVIDEO
    }

    public ShareTab shareTab;
    public String icon;
    public String name;
    public String shareTitle;
    public String dpiStr;
    public String shareContent;
    public long uid;
    public String shareVideoUrl;
    public long shareResId;

    @Override
    public String toString() {
        return "MomentInfo{" + shareTab + ", uid=" + uid + ", resId=" + shareResId + ", " + shareTitle + "}";
    }
}
