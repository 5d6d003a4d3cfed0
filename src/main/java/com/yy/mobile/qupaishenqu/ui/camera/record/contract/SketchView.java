/*
 * Record component contract for a sketch board: it shows a sketch from a SketchInfo, clears it,
 * and returns its current SketchInfo. It also takes a VideoEffectBoard as its edit callback and
 * restores pending video effects.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.contract;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.record.a.RecordComponent;

public interface SketchView extends RecordComponent {

    /**
     * 显示画板组件
     *
     * @param sketchInfo 草稿信息
     */
    void showSketch(SketchInfo sketchInfo);

    /**
     * 隐藏画板
     */
    void clearSketch();

    /**
     * 获取画板信息
     */
    SketchInfo getSketch();

    /**
     * 设置画板的编辑回调
     */
    void setEditCallback(VideoEffectBoard editCallback);

    /**
     * 恢复待恢复的特效
     */
    void restoreVideoEffect();
}
