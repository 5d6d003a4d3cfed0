package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;

/**
 * 操作视图
 */

public interface SmallVideoView extends BehaviorTarget {
}
