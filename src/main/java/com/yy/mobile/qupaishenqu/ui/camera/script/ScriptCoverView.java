package com.yy.mobile.qupaishenqu.ui.camera.script;

/**
 * 剧本配音预览封面
 *
 */

public interface ScriptCoverView {

    /**
     * 显示封面
     *
     * @param videoCover 地址
     */
    void showCover(String videoCover);

    /**
     * 隐藏封面
     */
    void hideCover();
}
