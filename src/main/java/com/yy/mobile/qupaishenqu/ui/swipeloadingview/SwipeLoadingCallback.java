package com.yy.mobile.qupaishenqu.ui.swipeloadingview;

/**
 * 下拉组件回调
 */

public interface SwipeLoadingCallback {

    /**
     * 状态变化
     *
     * @param state 状态
     */
    void onStateChanged(int state);

    /**
     * 进度变化
     *
     * @param progress            拉动进度
     * @param progressLoadingSize 圆圈大小
     */
    void onProgress(float progress, int progressLoadingSize);

    /**
     * 开始进行下拉
     */
    void onPullStart(int eventType);

    /**
     * 开始刷新
     */
    void onRefreshStart(int eventType);

    /**
     * 刷新结束
     */
    void onRefreshEnd(int eventType);

    /**
     * 下拉到到高度
     *
     * @param offset 高度
     */
    void onOffsetChanged(int offset);

    /**
     * 调整进度是否可见
     */
    void onLoadingVisible(boolean isVisible);

    /**
     * 下拉距离
     * @param currentDragDistance 拖拽距离
     */
    void onDragDistance(float currentDragDistance);
}
