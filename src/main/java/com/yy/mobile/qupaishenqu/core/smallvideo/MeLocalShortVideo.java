package com.yy.mobile.qupaishenqu.core.smallvideo;

import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * A video of mine that is only on this device (recorded, not yet uploaded), shown in "my videos"
 * beside the uploaded ones.
 */
public class MeLocalShortVideo extends ShenquDetailMarshall {
    /** Its upload state, as VideoInfo.mapStateString gives it. */
    public String state = "";
    /** The recorder's id of the video. */
    public String videoId = "";

    /** Stores the video's "WxH" size; getHeightRatio() is computed from it. */
    public void setHeightRatio(String dpi) {
        extend.put(new Uint32(KEY_DPI), dpi == null ? "" : dpi);
    }

    public void setVideoOnWord(String text) {
        extend.put(new Uint32(KEY_ONE_WORD), text == null ? "" : text);
    }
}
