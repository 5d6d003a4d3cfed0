package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;

import java.util.List;

/**
 * 拍摄配音
 *
 */

public interface ScriptMaterialsView {
    /**
     * 配音视频素材列表
     *
     * @param materials 配音素材
     */
    void setMaterials(List<ScriptMaterialsInfo> materials);

    /**
     * 界面退出
     */
    void destroy();

}
