// Stand-in for the host app's ShareInfoModle: share texts. The host fetches templates from its server;
// this stand-in writes them from the names given.
package com.garvato.core.share;

public class ShareInfoModle {

    private static final ShareInfoModle INSTANCE = new ShareInfoModle();

    public static ShareInfoModle getInstance() {
        return INSTANCE;
    }

    /** kind: 1 song, 2 description; other: 1 when the viewer is not the owner. */
    public ShareInfo getShareInfo(int kind, int other, String name, String nickname) {
        ShareInfo info = new ShareInfo();
        info.topic = "#小视频#";
        info.title = name;
        info.content = (other == 1 ? nickname + "的作品：" : "我的作品：") + name;
        return info;
    }
}
