package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;

import java.util.List;

/**
 * 剧本素材管理
 *
 */

public interface ScriptMaterialsListView {
    /**
     * 显示或隐藏成员列表
     */
    void toggleMemberList();

    /**
     * 更新界面
     *
     * @param scripts 用户素材
     */
    void showUserMaterials(List<ScriptUserMaterials> scripts);

    /**
     * 刷新界面
     */
    void refreshList();

    /**
     * 绑定剧本
     *
     * @param scriptInfo 剧本信息
     * @param materials 素材
     */
    void bindScript(ScriptInfo scriptInfo, ScriptMaterialsInfo materials);

    /**
     * 回收
     */
    void release();
}
