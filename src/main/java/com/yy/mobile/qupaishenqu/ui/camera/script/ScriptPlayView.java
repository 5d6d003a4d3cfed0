package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;

/**
 * 剧本播放控制
 *
 */

public interface ScriptPlayView {
    /**
     * 开始播放
     */
    void onPlayStart();

    /**
     * 停止播放
     */
    void onPlayStop();

    /**
     * 播放进度
     */
    void onProgress(ScriptUserMaterials editMaterials, long time);

    /**
     * 查找剧本
     *
     * @param materials 素材
     */
    ScriptInfo findScript(ScriptMaterialsInfo materials);

    /**
     * 选择分镜剧本
     *
     * @param materials 剧本
     */
    void selectScript(ScriptMaterialsInfo materials);

    /**
     * 播放结束
     */
    void onPlayEnd();
}
