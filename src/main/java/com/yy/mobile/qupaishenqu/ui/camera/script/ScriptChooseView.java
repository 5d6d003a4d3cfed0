package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;

import java.util.List;

/**
 * 视频剧组相关UI界面操作
 *
 */

public interface ScriptChooseView {
    /**
     * 初始化界面
     */
    void initChooser();

    /**
     * 剧本选择界面
     */
    void onCrewChanged(String nextCrewType);

    /**
     * 选择分镜视频素材
     */
    void selectMaterial(ScriptMaterialsInfo materials, int index);

    /**
     * 添加剧本
     */
    void addMaterial(ScriptMaterialsInfo materials);

    /**
     * 剧本更新
     *
     * @param hasData  更新
     * @param scripts  剧本列表
     */
    void updateMaterials(boolean hasData, List<ScriptMaterialsInfo> scripts);

    /**
     * 加载剧本
     */
    void showLoading();

    /**
     *  删除剧本
     */
    void removeMaterial(ScriptMaterialsInfo materials);

    /**
     * 显示视频
     *
     * @param localVideoPaths 分镜视频地址列表
     */
    void showVideoUrls(List<String> localVideoPaths);

    /**
     * 显示下载失败
     */
    void showDownloadError();

    /**
     * 显示视频合成成功
     */
    void showMergeSuccess();

    /**
     * 显示视频合成失败
     */
    void showMergeError();

    /**
     * 用户选择的分镜素材
     *
     * @param materials 分镜素材
     */
    void applyUserMaterials(ScriptUserMaterials materials);

    /**
     * 选中分镜
     */
    void highlightMaterial(ScriptMaterialsInfo materials);

    /**
     * 显示主题
     *
     * @param scriptTopic 主题
     */
    void showTopic(String scriptTopic);
    /**
     * 回收
     */
    void release();
}
