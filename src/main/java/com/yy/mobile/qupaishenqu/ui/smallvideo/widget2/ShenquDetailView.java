/*
 * Contract for a view that displays a video's detail, given as ShenquDetailMarshall data.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;
import com.garvato.core.shenqu.ShenquDetailMarshall;

/*
视频详情
 */
public interface ShenquDetailView extends BehaviorTarget {

    void showDetail(ShenquDetailMarshall data);
}
