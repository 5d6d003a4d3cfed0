/*
 * Holds the statistics values for one published video as strings, plus two lists: filter ids that
 * are pushed and popped like a stack, and scene ids. The constructor calls reset, which sets the
 * defaults and empties the filter list. toEffectKey empties the filter list as it builds its
 * "_"-joined key, so a second call returns "0" unless new filters were pushed in between.
 * getSceneIds joins the scene list without changing it, and only clearSceneIds empties that list.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

import java.util.LinkedList;

public class VideoPublishHiidoInfo {

    /** 剧本ID */
    public String scriptId;
    /** 是否带美颜 */
    public String isHasBeauty;
    /** 是否带弹幕 */
    public String isHasDanmu;
    /** 标签id组合 */
    public String tagsList;
    /** 原音 */
    public String isHasOriginerSound;
    /** 音乐类型 */
    public String musicType;
    /** 背景音乐个数 */
    public String backgroundMusicNum;
    /** 分享 */
    public String shareType;
    /** 延时3秒 */
    public String has3SecondsDelay;
    /** 朝向 */
    public String cameraOrientation;
    /** 闪光灯 */
    public String hasFlash;
    /** 滤镜效果集合，以_连接 */
    public LinkedList<String> effectFilters = new LinkedList<>();
    /** 配乐音乐标识 */
    public String musicId;
    /** 速度类型 */
    public String speedType;
    /** 情绪 */
    public String emotionValue;
    /** 封面 */
    public String coverSelect;
    /** 贴纸类型 */
    public String face;
    /** 特效id */
    public String specialEffect;

    /**
     * These three fields start as null, because reset never assigns them.
     */
    public String imgId;
    public String imgIds;
    public String orgSoundSwitch;
    public LinkedList<String> sceneIds = new LinkedList<>();

    public VideoPublishHiidoInfo() {
        reset();
    }


    /**
     * 添加滤镜效果
     */
    public void pushEffectFilter(String effectFilter) {
        // Null and empty ids are ignored, so the list only ever holds non-empty strings.
        if (!StringUtils.isNullOrEmpty(effectFilter)) {
            effectFilters.add(effectFilter);
        }
    }

    /**
     * 删除滤镜效果
     */
    public void popEffectFilter() {
        try {
            // LinkedList.removeLast throws on an empty list, so this check makes a pop on an empty
            // list do nothing.
            if (!effectFilters.isEmpty()) {
                effectFilters.removeLast();
            }
        } catch (Throwable e) {
            Logger.error("VideoPublishHiidoInfo", "popEffectFilter error : " + e.getMessage());
        }
    }

    /**
     * Drops the filter of the last recorded segment when a segment is deleted.
     */
    public void dropLastEffectFilter() {
        // Delegates unchanged, so the most recently pushed filter is removed and an empty list
        // stays as it is.
        popEffectFilter();
    }

    public void clearSceneIds() {
        sceneIds.clear();
    }

    public void addSceneId(String sceneId) {
        if (!StringUtils.isNullOrEmpty(sceneId)) {
            sceneIds.add(sceneId);
        }
    }

    /** The scene ids joined with "_", "0" when none. */
    public String getSceneIds() {
        // For example, ["4","7"] gives "4_7". Unlike toEffectKey, duplicates are kept and the list
        // is not emptied.
        return sceneIds.isEmpty() ? "0" : android.text.TextUtils.join("_", sceneIds);
    }

    /**
     * 清空效果滤镜
     */
    public void clearEffectFilters() {
        effectFilters.clear();
    }

    /**
     * 产生滤镜id组合
     */
    public String toEffectKey() {
        // Stays "0" when the list is empty or an exception is thrown.
        String key = "0";
        try {
            StringBuilder key_builder = new StringBuilder();
            // Each item is removed as it is read, so the list is empty once the loop ends.
            while (!effectFilters.isEmpty()) {
                String item = effectFilters.removeFirst();
                // Skips an item that is already one of the ids in the key so far. For example,
                // ["3","5","3"] gives "3_5", while "2" after "12" is kept.
                if (!("_" + key_builder.toString() + "_").contains("_" + item + "_")) {
                    // The separator goes only between ids, never before the first one.
                    if (!StringUtils.isNullOrEmpty(key_builder.toString())) {
                        key_builder.append("_");
                    }
                    key_builder.append(item);
                }
            }
            key = key_builder.toString();
            // Items are never empty, so the key is empty only when the list started empty.
            if (StringUtils.isNullOrEmpty(key)) {
                key = "0";
            }
        } catch (Throwable e) {
            Logger.error("VideoPublishHiidoInfo", "toEffectKey ERROR : " + e.getMessage());
            // Items already removed before the error are lost, and the partial key is discarded.
            key = "0";
        }
        return key;
    }

    public void reset() {
        scriptId = "0";
        isHasBeauty = "0";
        isHasDanmu = "0";
        tagsList = "0";
        isHasOriginerSound = "1";
        musicType = "0";
        backgroundMusicNum = "0";
        shareType = "0";
        has3SecondsDelay = "0";
        cameraOrientation = "0";
        hasFlash = "0";
        musicId = "0";
        // Unlike most fields, these defaults are not "0": original sound is "1" and speed type is
        // "3".
        speedType = "3";
        emotionValue = "0";
        coverSelect = "0";
        face = "0";
        specialEffect = "0";
        // Scene ids are left as they are, and so are the image and sound-switch fields.
        effectFilters.clear();
    }

    @Override
    public String toString() {
        // effectFilters prints as the list's own form, such as [3, 5], not as the joined key, and
        // scene ids are not included.
        return "VideoPublishHiidoInfo{" +
                "scriptId='" + scriptId +
                "'isHasBeauty='" + isHasBeauty + '\'' +
                ", isHasDanmu='" + isHasDanmu + '\'' +
                ", tagsList='" + tagsList + '\'' +
                ", isHasOriginerSound='" + isHasOriginerSound + '\'' +
                ", musicType='" + musicType + '\'' +
                ", backgroundMusicNum='" + backgroundMusicNum + '\'' +
                ", shareType='" + shareType + '\'' +
                ", has3SecondsDelay='" + has3SecondsDelay + '\'' +
                ", cameraOrientation='" + cameraOrientation + '\'' +
                ", hasFlash='" + hasFlash + '\'' +
                ", mEffectFilters='" + effectFilters + '\'' +
                ", musicId='" + musicId + '\'' +
                ", speedType='" + speedType + '\'' +
                ", emotionValue='" + emotionValue + '\'' +
                ", coverSelect='" + coverSelect + '\'' +
                ", face='" + face + '\'' +
                ", specialEffect='" + specialEffect + '\'' +
                '}';
    }
}
