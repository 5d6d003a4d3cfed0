package com.yy.mobile.qupaishenqu.ui.camera.record.a;

/**
 * 多个Fragment之间，彼此进行通信。使用该接口进行管理
 */

public interface RecordComponent {
}
