package com.yy.mobile.qupaishenqu.ui.shortvideo.play;

/**
 * 可通过{@link BehaviorManager#findFragment(Class)}查找的页面
 */

public interface BehaviorTarget {

}
