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
     * 初始化剧组界面
     */
    void initView();

    /**
     * 加载剧组数据
     */
    void initData();

    /**
     * 替换剧组成员
     */
    void replaceMember(ScriptUserMaterials materials, long oldMaterialInfoOrderNum);

    /**
     * 查找剧本
     *
     * @param materials 素材
     */
    ScriptInfo findScript(ScriptMaterialsInfo materials);

    /**
     * 保存其他角色的素材
     *
     * @param materials 选中的素材
     */
    void saveOtherMaterials(ScriptMaterialsInfo materials);

    /**
     * 回收
     */
    void release();
}
