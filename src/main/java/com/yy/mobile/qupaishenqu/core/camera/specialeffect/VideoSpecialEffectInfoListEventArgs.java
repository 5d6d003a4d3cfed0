package com.yy.mobile.qupaishenqu.core.camera.specialeffect;

import java.util.List;

/**
 * Result of the special-effect list request, posted on the bus: result 0 with the list, -1 when
 * the request or its parsing failed, -2 when it was not sent.
 */
public class VideoSpecialEffectInfoListEventArgs {
    public int result;
    public List<VideoSpecialEffectInfo> videoSpecialEffectInfoList;
}
