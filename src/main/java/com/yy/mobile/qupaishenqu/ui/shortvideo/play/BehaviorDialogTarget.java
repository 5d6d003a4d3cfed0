package com.yy.mobile.qupaishenqu.ui.shortvideo.play;

/**
 * 由{@link BehaviorManager}管理的dialog页面
 */

public interface BehaviorDialogTarget extends BehaviorTarget {
}
