/*
 * Contract for a tips area: set its text, and show or hide it.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;

/*
提示view
 */
public interface TipsView extends BehaviorTarget {
    void showTipsText(String text);
    void hideTipsLayout();
    void showTipsLayout();
}
