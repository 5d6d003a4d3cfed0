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
     * 设置剧组标题
     */
    void setTitle(String title);

    /**
     * 添加分镜的默认剧组项
     */
    void addDefaultCrewItem(ScriptMaterialsInfo materials, int index);

    /**
     * 显示分镜的剧组成员
     */
    void showCrewMember(ScriptMaterialsInfo materials);

    /**
     * 剧本更新
     *
     * @param hasData  更新
     * @param scripts  剧本列表
     */
    void updateMaterials(boolean hasData, List<ScriptMaterialsInfo> scripts);

    /**
     * 显示剧组加载失败
     */
    void showCrewItemError();

    /**
     * 播放分镜的剧组视频
     */
    void playCrewItem(ScriptMaterialsInfo materials);

    /**
     * 合成视频
     *
     * @param localVideoPaths 分镜视频地址列表
     */
    void mergeVideos(List<String> localVideoPaths);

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
     * 上报统计事件
     *
     * @param label 事件标签
     */
    void reportStatistic(String label);
    /**
     * 回收
     */
    void release();
}
