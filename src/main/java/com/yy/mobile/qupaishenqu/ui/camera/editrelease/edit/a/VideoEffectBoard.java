/*
 * Shows a swipeable board of video filter effects with one indicator dot per effect, and turns
 * swipe progress into filter transitions that it hands to a Callback. The constructor registers
 * the object for core events and inflates the stub. The effect list then arrives from initEffects
 * or from the asynchronous onEffectFilterInfoListSuccess, which rebuilds the dots and applies the
 * current filter. EffectPageListener reacts to each swipe step: it picks the neighbouring effects
 * with wrap-around, blends between them, and commits the new index when a swipe completes. A
 * selection made before the list loads is kept as pendingEffect and applied once the list arrives.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaza.utils.BasicFileUtils;
import com.yy.mobile.EventBus;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.IVideoEffectBoardClient;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardCore;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.VideoHasEditEventArgs;
import com.yy.mobile.qupaishenqu.ui.camera.label.OnPlaybackListener;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoEffectLayout;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 视频效果版
 */
public class VideoEffectBoard {
    /**
     * Mode 1 starts on effect index 1, and any other mode starts on index 0.
     */
    private int mode;
    /**
     * 显示特效标题
     */
    private TextView titleView;
    private Activity activity;
    /**
     * 特效布局
     */
    private VideoEffectLayout effectLayout;
    /**
     * 特效小圆点容器与特效容器
     */
    private ViewGroup dotsContainer, effectContainer;
    /**
     * 特效指示点
     */
    private List<View> dotViews = new ArrayList<>();
    private Callback callback;
    /**
     * 视频效果
     */
    private List<VideoEffectBoardDataInfo> effectList = new ArrayList<>();
    /**
     * 页面下标
     */
    private int currentIndex;
    /**
     * Set once the user has changed the effect by swiping or by selectEffect; after that,
     * resetEffect does nothing.
     */
    private boolean effectChanged = false;
    private VideoEffectBoardDataInfo currentEffect;
    /**
     * Holds a selection made while effectList was empty. setEffectList replays it, but only while
     * currentIndex is 0.
     */
    private VideoEffectBoardDataInfo pendingEffect;
    private EffectPageListener selectListener;
    private Handler handler;
    private ViewStub stub;

    /**
     * The stub must still be uninflated here, because initViews inflates it before looking up
     * views. The returned views are needed by every later method.
     */
    public VideoEffectBoard(int mode, Activity activity, ViewStub stub, Callback callbackList) {
        this.mode = mode;
        this.activity = activity;
        this.callback = callbackList;
        this.stub = stub;
        handler = new Handler();
        ICoreManagerBase.addClient(this);
        if (this.mode == 1) {
            currentIndex = 1;
        } else {
            currentIndex = 0;
        }
        initViews();
    }

    /**
     * Forces index 1 and keeps the page listener's copy of the index in step, so the next swipe
     * computes neighbours around the same effect.
     */
    public void rebind(Callback callback) {
        this.callback = callback;
        currentIndex = 1;
        selectListener.setIndex(currentIndex);
        showBoard();
    }

    public void initEffects() {
        // Loads the base filters first so that the list fetched on the next line is already
        // populated.
        ICoreManagerBase.getCoreManager(VideoEffectBoardCore.class).loadBaseEffectFilters();
        setEffectList(ICoreManagerBase.getCoreManager(VideoEffectBoardCore.class).getEffectFilterList());
        // An empty message means the current content supports filters. Otherwise the board stays
        // hidden, but the current filter is still applied at full strength.
        if (StringUtils.isEmpty(getUnsupportedMessage())) {
            showBoard();
        } else {
            Logger.info(this, "欢乐合演不支持滤镜 create fail...");
            if (!effectList.isEmpty() && currentIndex < effectList.size()) {
                setVideoEffect(0, currentIndex, -1);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflating replaces the stub, so these lookups go through the activity and only succeed
        // after this call.
        stub.inflate();
        dotsContainer = (ViewGroup) activity.findViewById(R.id.effect_dots_container);
        effectLayout = (VideoEffectLayout) activity.findViewById(R.id.video_effect_layout);
        selectListener = new EffectPageListener(currentIndex);
        effectLayout.setOnVideoEffectSelectListener(selectListener);//Change listener
        effectContainer = (ViewGroup) activity.findViewById(R.id.function_video_effect_container);
        titleView = (TextView) activity.findViewById(R.id.function_video_effect_title);
    }

    /**
     * 设置视频效果(由旧的效果变化到新的效果)
     *
     * @param oldIndex    原效果下标
     * @param newIndex    最新产生的效果下标
     * @param offsetRatio 视觉偏移量
     */
    private void setVideoEffect(int oldIndex, int newIndex, float offsetRatio) {
        // Converts the swipe offset into a blend value between the two filter files. A negative
        // offset gives 1 minus its magnitude, and a non-negative one passes through. For example,
        // -1 gives 0, -0.3 gives 0.7 and 1 gives 1. Nothing is applied unless both files exist on
        // disk. Errors are logged rather than thrown, so bad indices never crash a swipe.
        try {
            VideoEffectBoardDataInfo oldInfo = effectList.get(oldIndex);//原特效
            VideoEffectBoardDataInfo newInfo = effectList.get(newIndex);//当前特效
            String leftFile = oldInfo.getMyEffectPath();//原特效路径
            String rightFile = newInfo.getMyEffectPath();//当前特效路径
            if (callback != null) {
                if (BasicFileUtils.isFileExisted(leftFile) && BasicFileUtils.isFileExisted(rightFile)) {
                    if (offsetRatio < 0) {
                        callback.applyTransition(leftFile, rightFile, 1 - Math.abs(offsetRatio), false);
                    } else if (offsetRatio >= 0) {
                        callback.applyTransition(leftFile, rightFile, Math.abs(offsetRatio), false);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(this, "setVideoEffect error : " + e.getMessage());
        }

    }

    /**
     * 设置视频效果滑动偏移量(偏移量)
     *
     * @param offsetRatio 偏移量
     */
    private void applyEffectProgress(float offsetRatio) {
        // Uses the same offset-to-alpha mapping as setVideoEffect, for partial swipes where only
        // the blend strength changes.
        if (callback != null) {
            if (offsetRatio < 0) {
                callback.setEffectAlpha(1 - Math.abs(offsetRatio));
            } else if (offsetRatio >= 0) {
                callback.setEffectAlpha(Math.abs(offsetRatio));
            }
        }
    }

    /**
     * 显示特效容器并在2秒后自动隐藏
     *
     * @param visible true 显示;false 隐藏
     */
    private void setBoardVisibleAutoHide(boolean visible) {
        if (visible) {
            effectContainer.setVisibility(View.VISIBLE);
            // Drops every pending callback and message on this handler, including the listener's
            // toast-throttle message. Only the latest 2-second hide is left scheduled.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBoardVisibleAutoHide(false);
                }
            }, 2000);
        } else {
            if (effectContainer.getVisibility() != View.GONE) {
                effectContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置当前视觉效果下标
     *
     * @param index     效果下标
     * @param must_show true 时发送视频已编辑事件
     */
    private void setCurrentIndex(int index, boolean must_show) {
        // Updates the dot, the recorded current effect and the title together. A blank title keeps
        // the previous text.
        highlightDot(index);
        setCurrentEffectInfo(effectList.get(index));
        VideoEffectBoardDataInfo info = effectList.get(index);
        if (!StringUtils.isEmpty(info.getTitle())) {
            titleView.setText(info.getTitle());
        }
        if (must_show) {
            // Other parts learn through this event that the video has been edited, which is why
            // user-driven changes pass true.
            EventBus.getDefault().post(new VideoHasEditEventArgs());
        }
    }

    /**
     * <p>
     * 加亮关键点
     *
     * @param index 效果下标
     */
    private void highlightDot(int index) {
        // Out-of-range indices are ignored, which covers the moment before the dots are built.
        if (index < 0 || index > dotViews.size() - 1) {
            return;
        }
        resetDots();

        View dotView = dotViews.get(index);
        if (dotView != null) {
            ViewGroup.LayoutParams lp = dotView.getLayoutParams();
            // The selected dot becomes 8×5 dp, while resetDots sets every dot to 5×5 dp.
            lp.width = DensityUtils.dip2px(activity, 8);
            lp.height = DensityUtils.dip2px(activity, 5);
            dotView.setLayoutParams(lp);
            dotView.setBackgroundResource(R.drawable.video_effect_dot_checked);
        }

    }

    /**
     * <p>
     * 重置关键点
     */
    private void resetDots() {
        int count = dotViews.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View dotView = dotViews.get(i);
                ViewGroup.LayoutParams lp = dotView.getLayoutParams();
                lp.width = DensityUtils.dip2px(activity, 5);
                lp.height = DensityUtils.dip2px(activity, 5);
                dotView.setLayoutParams(lp);
                if (dotView != null) {
                    dotView.setBackgroundResource(R.drawable.top_banner_dot_unchecked);
                }
            }
        }
    }

    /**
     * <p>
     * 添加关键点
     */
    public void addDot() {
        View dotView = new View(activity);
        // New dots start at 4×4 dp with a 5 dp gap; highlightDot and resetDots resize them later.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 4), DensityUtils.dip2px(activity, 4));
        params.leftMargin = DensityUtils.dip2px(activity, 5);
        dotView.setBackgroundResource(R.drawable.video_effect_dot_unchecked);
        dotView.setLayoutParams(params);
        dotsContainer.addView(dotView);
        dotViews.add(dotView);
    }

    private void setCurrentEffectInfo(VideoEffectBoardDataInfo info) {
        currentEffect = info;
        // Picking a concrete effect discards any selection still waiting for the list to load.
        pendingEffect = null;
    }

    /**
     * <p>
     * 显示版块
     */
    public void showBoard() {
        effectContainer.setVisibility(View.VISIBLE);
        effectLayout.setEffectList(effectList, 0);
        setBoardVisibleAutoHide(true);
        // The index check guards against a list shorter than the starting index, such as index 1
        // with a single effect.
        if (!effectList.isEmpty() && currentIndex < effectList.size()) {
            setCurrentIndex(currentIndex, false);
            // Passing -1 makes the blend value 0 in setVideoEffect, so the effect at currentIndex
            // is applied fully.
            setVideoEffect(0, currentIndex, -1);
        }
    }

    public void applyCurrentEffect() {
        setVideoEffect(0, currentIndex, -1);
    }

    /**
     * <p>
     * 效果选择显示
     *
     * @param effectIndex 效果下标
     * @param isShow      是否显示
     */
    public void resetEffect(int effectIndex, boolean isShow) {
        Logger.info("com.yy.mobile.qupaishenqu.ui.camera.VideoEffectBoard", "resetEffect [" + effectIndex + "]," +
            "isShow [" + isShow + "], [" + effectChanged + "]。");
        // Only restores the mode default (index 1 or 0) while the user hasn't changed the effect,
        // so a user's choice survives later resets.
        if (!effectChanged) {
            if (effectIndex == 1) {
                currentIndex = 1;

            } else {
                currentIndex = 0;
            }
            selectListener.setIndex(currentIndex);
            if (!effectList.isEmpty() && currentIndex < effectList.size()) {
                setCurrentIndex(currentIndex, false);
                setVideoEffect(0, currentIndex, -1);
                setBoardVisible(isShow);
            }
        }
    }

    /**
     * 设置版块可见和禁止
     */
    public void setBoardVisible(boolean isVisible) {
        if (isVisible) {
            setBoardVisibleAutoHide(true);
        } else {
            effectContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 效果过滤器列表成功
     *
     * @param infoList 过滤信息列表
     */
    @CoreEvent(coreClientClass = IVideoEffectBoardClient.class)
    public void onEffectFilterInfoListSuccess(final List<VideoEffectBoardDataInfo> infoList) {
        // Core events may arrive off the main thread, and setEffectList rebuilds views, so the
        // update is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setEffectList(infoList);
            }
        });
    }

    public void setEffectList(List<VideoEffectBoardDataInfo> list) {
        if (list != null) {
            // The list is copied into the board's own list, so later changes to the caller's list
            // do not reach it.
            effectList.clear();
            effectList.addAll(list);

            //1、清空所有小白点
            dotsContainer.removeAllViews();
            dotViews.clear();
            //2、添加小白点
            for (int i = 0; i < effectList.size(); i++) {
                addDot();
            }
            if (pendingEffect != null && currentIndex == 0) {
                selectEffect(pendingEffect);
            }
            if (currentIndex < effectList.size()) {
                highlightDot(currentIndex);
                // The previous effect wraps around at index 0. For example, with 4 effects and
                // index 0, old is 3; the -1 offset then applies index 0 at full strength.
                setVideoEffect(currentIndex == 0 ? effectList.size() -
                    1 : currentIndex - 1, currentIndex, -1);
            }

        }
    }

    public VideoEffectBoardDataInfo getCurrentEffect() {
        return currentEffect;
    }

    public void selectEffect(VideoEffectBoardDataInfo info) {
        // Effects whose file is missing are ignored, since no transition could be applied for
        // them.
        if (info == null || !BasicFileUtils.isFileExisted(info.getMyEffectPath())) {
            return;
        }

        if (effectList == null || effectList.isEmpty()) {
            pendingEffect = info;
            return;
        }
        int index = 0;
        for (VideoEffectBoardDataInfo dataInfo : effectList) {
            // Matches by scene id, and only when both ids are non-empty. Re-selecting the current
            // effect changes nothing and posts no event.
            if (!StringUtils.isEmpty(dataInfo.getSceneId()) && !StringUtils.isEmpty(info.getSceneId())
                && dataInfo.getSceneId().equals(info.getSceneId())) {
                if (currentIndex != index) {
                    currentIndex = index;
                    if (selectListener != null) {
                        selectListener.setIndex(currentIndex);
                    }
                    setCurrentIndex(currentIndex, true);
                    effectChanged = true;
                    if (callback != null) {
                        if (currentIndex == effectList.size() - 1) {
                            // The offset 1 gives a blend of 1 from the chosen effect toward its
                            // next neighbour, wrapping to 0 at the end. This shows the chosen
                            // filter alone.
                            setVideoEffect(currentIndex, 0, 1);
                        } else {
                            setVideoEffect(currentIndex, currentIndex + 1, 1);
                        }
                    }
                }
            }
            index++;
        }
    }

    public void release() {
        // Undoes the registration made in the constructor so this object no longer receives core
        // events.
        ICoreManagerBase.removeClient(this);
    }

    private String getUnsupportedMessage() {
        // Reason codes 1 and 2 each have their own message. A missing callback or any other code
        // returns the empty string, which callers treat as supported.
        if (callback != null) {
            if (callback.getUnsupportedReason() == 1) {
                return "欢乐合演不支持滤镜";
            }
            if (callback.getUnsupportedReason() == 2) {
                return "当前表情类型不支持滤镜";
            }
        }
        return "";
    }

    public interface Callback {
        /**
         * @param currentFilterPath 当前选择的滤镜路径
         * @param nextFilterPath    临近要变化的滤镜路径
         * @param transValue        变换数据
         * @param mayNeedPlayCover
         */
        void applyTransition(String currentFilterPath, String nextFilterPath, float transValue, boolean
            mayNeedPlayCover);

        void setEffectAlpha(float offsetRatio);

        int getUnsupportedReason();
    }

    /**
     * 页面监听
     */
    private class EffectPageListener implements OnPlaybackListener {
        /**
         * Remembers the direction of the last drag start, so that an offset of 0 re-applies the
         * same pair of effects.
         */
        private boolean scrollingLeft = false;
        /**
         * Keeps its own copy of the index, which shadows the board's field. setIndex and the
         * swipe-commit branches keep the two copies equal.
         */
        private int currentIndex = 1;
        private int prevIndex, nextIndex;

        public EffectPageListener(int index) {
            currentIndex = index;
        }

        public void setIndex(int index) {
            currentIndex = index;
        }

        /**
         * Finds the neighbours with wrap-around. For example, with 5 effects, index 0 has prev 4
         * and next 1, and index 4 has prev 3 and next 0. It is only reached with at least two
         * effects.
         */
        private void computeNeighbors() {
            if (currentIndex == 0) {
                //第一个的左边为最后一个
                prevIndex = effectList.size() - 1;
                nextIndex = currentIndex + 1;
            } else if (currentIndex == effectList.size() - 1) {
                //最后一个的右边为第一个
                prevIndex = currentIndex - 1;
                nextIndex = 0;
            } else {
                prevIndex = currentIndex - 1;
                nextIndex = currentIndex + 1;
            }

        }

        @Override
        public void onPlaybackChanged(boolean state, int page, float positionOffset) {
            // Offsets outside [-1, 1] are ignored as invalid.
            if (positionOffset < -1 || positionOffset > 1) {
                return;
            }
            final String unsupportedMessage = getUnsupportedMessage();
            if (StringUtils.isEmpty(unsupportedMessage)) {
                final int count = effectList.size();
                if (count > 1) {
                    setBoardVisibleAutoHide(true);

                    // At the start of a drag, a positive page means a move toward the previous
                    // effect, so the pair is blended from prev to current; otherwise it is blended
                    // from current to next.
                    if (state) {
                        computeNeighbors();
                        if (page > 0) {
                            scrollingLeft = true;
                            setVideoEffect(prevIndex, currentIndex, -1);
                        } else {
                            scrollingLeft = false;
                            setVideoEffect(currentIndex, nextIndex, 1);
                        }
                    } else {
                        computeNeighbors();
                        if (positionOffset == 0f) {
                            if (scrollingLeft) {
                                setVideoEffect(prevIndex, currentIndex, -1);
                            } else {
                                setVideoEffect(currentIndex, nextIndex, 1);
                            }
                        } else {
                            applyEffectProgress(positionOffset);
                        }

                        // An offset of exactly -1 completes a move to the next effect. With 5
                        // effects, index 4 wraps to 0, and both index copies are updated.
                        if (positionOffset == -1) {//滑动结束滤镜赋值
                            if (VideoEffectBoard.this.currentIndex < count - 1) {
                                currentIndex = ++VideoEffectBoard.this.currentIndex;
                            } else if (VideoEffectBoard.this.currentIndex == count - 1) {
                                currentIndex = VideoEffectBoard.this.currentIndex = 0;
                            }
                            setCurrentIndex(VideoEffectBoard.this.currentIndex, true);
                            effectChanged = true;
                        } else if (positionOffset == 1) {
                            if (VideoEffectBoard.this.currentIndex > 0) {
                                currentIndex = --VideoEffectBoard.this.currentIndex;
                            } else if (VideoEffectBoard.this.currentIndex == 0) {
                                currentIndex = VideoEffectBoard.this.currentIndex = count - 1;
                            }
                            setCurrentIndex(VideoEffectBoard.this.currentIndex, true);
                            effectChanged = true;
                        }
                    }
                }
            } else {
                //弹出不支持提示，3秒内不重复
                if (Math.abs(positionOffset) > 0.1f && !handler.hasMessages(1)) {
                    Toast.makeText(activity, unsupportedMessage, Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    }
}
