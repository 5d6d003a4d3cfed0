package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;

/**
 *  视频配音界面处理
 *
 */

public interface ScriptEditView {

    /**
     * 加载成员数据
     */
    void initData();

    /**
     * 获得视频相关信息
     */
    ScriptInfo getCurrentScript();

    /**
     * 设置视频相关信息
     */
    void setScript(ScriptInfo scriptInfo, ScriptMaterialsInfo currMaterials);

    /**
     * 回收
     */
    void release();
}
