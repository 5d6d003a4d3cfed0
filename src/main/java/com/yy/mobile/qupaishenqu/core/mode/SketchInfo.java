/*
 * Holds one saved video sketch: capture and cover paths, music, effect and beauty settings, and a
 * save mode. Every field carries a Gson key, and the class implements Serializable. Instances come
 * from SketchInfoBuilder: its public constructor copies the builder's values field by field and
 * receives the builder's lists by reference rather than copies. checkVaild inspects the sketch's
 * folder on disk and adds stricter checks when isHandleMode is true. resetHandlePart clears the
 * tiny cover only in auto mode.
 */
package com.yy.mobile.qupaishenqu.core.mode;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShortVideoFileUtils;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.mode.EditMusicInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class SketchInfo implements Serializable {
    /**
     * Values stored in mSaveMode; modes 2 and 3 both count as handle mode in isHandleMode, and the
     * builder default of 0 matches none of the three.
     */
    public static final int SKETCH_SAVE_MODE_AUTO = 1;
    public static final int SKETCH_SAVE_MODE_HANDLE = 2;
    public static final int SKETCH_SAVE_MODE_UPLOAD = 3;
    /**
     * The key given to SerializedName, not the field name, is the JSON name, so changing a key
     * changes the JSON this class writes and reads; keys may differ from fields, such as
     * uploadVieoId for mUploadVieoId.
     */
    @SerializedName(value = "uploadVieoId")
    public String mUploadVieoId;
    /**
     * Defaults to -1 in both constructors and in the builder, the same as mThinFaceParams and
     * mThinLegParams.
     */
    @SerializedName(value = "beautyIntensity")
    public float mBeautyIntensity;
    @SerializedName(value = "mCoverPath")
    public String mCoverPath;
    @SerializedName(value = "mDpi")
    public String mDpi;
    @SerializedName(value = "mExpression")
    public ExpressionInfo mExpression;
    @SerializedName(value = "mLastMusicExpFinishTime")
    public long mLastMusicExpFinishTime;
    @SerializedName(value = "musicId")
    public long mMusicId;
    @SerializedName(value = "musicName")
    public String mMusicName;
    @SerializedName(value = "mMusicPath")
    public String mMusicPath;
    @SerializedName(value = "musicSinger")
    public String mMusicSinger;
    @SerializedName(value = "mMusicExpPlayState")
    public int mMusicExpPlayState;
    @SerializedName(value = "editMusicInfo")
    public EditMusicInfo mEditMusicInfo;
    /**
     * Either one of the SKETCH_SAVE_MODE constants or the builder default 0; checkVaild,
     * isHandleMode and resetHandlePart all branch on it.
     */
    @SerializedName(value = "saveMode")
    public int mSaveMode;
    @SerializedName(value = "thinFaceParams")
    public float mThinFaceParams;
    @SerializedName(value = "thinLegParams")
    public float mThinLegParams;
    /**
     * File path that checkVaild requires to be non-empty and existing in handle mode;
     * resetHandlePart blanks it in auto mode.
     */
    @SerializedName(value = "tinyCover")
    public String mTinyCover;
    @SerializedName(value = "topic")
    public String mTopic;
    @SerializedName(value = "mType")
    public String mType;
    @SerializedName(value = "mUid")
    public String mUid;
    @SerializedName(value = "mMutableVideoId")
    public String mMutableVideoId;
    @SerializedName(value = "videoEffectBoardDataInfo")
    public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;
    @SerializedName(value = "specialEffectInfo")
    public List<SpecialEffectInfo> mSpecialEffectInfo;
    @SerializedName(value = "mVideoId")
    public String mVideoId;
    @SerializedName(value = "mVideoPath")
    public String mVideoPath;
    @SerializedName(value = "mPointTime")
    public List<String> mPointTime;
    @SerializedName(value = "orginConver")
    public String mOrginConver;
    /**
     * This empty list survives only on the private constructor path; the builder constructor
     * replaces it with the builder's own list.
     */
    @SerializedName(value = "shadowPaths")
    public List<String> mShadowPaths = new ArrayList<>();
    @SerializedName(value = "mStatus")
    public int mStatus;
    @SerializedName(value = "videoType")
    public String mVideoType;

    /**
     * No-argument constructor for use without a builder, as by Gson, which calls an available
     * no-arg constructor even when private; the three body parameters start at -1 and keep that
     * value when the JSON lacks them.
     */
    private SketchInfo() {
        mBeautyIntensity = -1.0F;
        mThinFaceParams = -1.0F;
        mThinLegParams = -1.0F;
    }

    /**
     * The three -1 assignments are overwritten by the builder's values a few lines later.
     * pointTime, shadowPaths and specialEffectInfo are the builder's own list objects, so two
     * SketchInfos built from one builder share those lists, and a change through one shows in the
     * other.
     */
    public SketchInfo(SketchInfoBuilder builder) {
        mBeautyIntensity = -1.0F;
        mThinFaceParams = -1.0F;
        mThinLegParams = -1.0F;
        mUid = builder.uid;
        mVideoId = builder.videoId;
        mMutableVideoId = builder.mutableVideoId;
        mStatus = builder.status;
        mVideoPath = builder.videoPath;
        mType = builder.type;
        mMusicPath = builder.musicPath;
        mCoverPath = builder.coverPath;
        mExpression = builder.expression;
        mLastMusicExpFinishTime = builder.lastMusicExpFinishTime;
        mMusicExpPlayState = builder.musicExpPlayState;
        mPointTime = builder.pointTime;
        mBeautyIntensity = builder.beautyIntensity;
        mThinFaceParams = builder.thinFaceParams;
        mThinLegParams = builder.thinLegParams;
        mMusicName = builder.musicName;
        mTopic = builder.topic;
        mSaveMode = builder.saveMode;
        mVideoEffectBoardDataInfo = builder.videoEffectBoardDataInfo;
        mTinyCover = builder.tinyCover;
        mVideoType = builder.videoType;
        mMusicId = builder.musicId;
        mMusicSinger = builder.musicSinger;
        mSpecialEffectInfo = builder.specialEffectInfo;
        mEditMusicInfo = builder.editMusicInfo;
        mOrginConver = builder.orginConver;
        mShadowPaths = builder.shadowPaths;
        mDpi = builder.dpi;
        mUploadVieoId = builder.uploadVideoId;
    }

    /**
     * Blanks mTinyCover only in auto mode (1); handle, upload and mode 0 keep the cover path.
     */
    public void resetHandlePart() {
        if(mSaveMode == SKETCH_SAVE_MODE_AUTO) {
            mTinyCover = "";
        }
    }

    /**
     * 做数据有效性校验
     */
    public boolean checkVaild() {
        // The sketch folder is the sketch directory plus mVideoId, and it must exist. Its camera
        // subfolder must pass hasChildContaining with ".mp4", and its cover subfolder with ".jpg".
        // Only after that, in modes 2 and 3, camera must also pass hasChildWithName for mVideoId +
        // ".mp4", and mTinyCover must name an existing file. For mVideoId "a1" in mode 2 that name
        // is "a1.mp4"; mode 1 skips that step. Any failed check returns false.
        String path = ShenquClientUtils.getSketchDir() + File.separator + mVideoId;
        if (AssetUtils.isFileExist(path)) {
            File camera = new File(path + File.separator + "camera");
            //确保video封面和源视频存在
            if (ShortVideoFileUtils.hasChildContaining(camera, ".mp4")
                    && ShortVideoFileUtils.hasChildContaining(new File(path + File.separator + "cover"), ".jpg")) {

                if(isHandleMode()){ //确保手动合成的视频和封面存在
                    if(!ShortVideoFileUtils.hasChildWithName(camera, mVideoId + ".mp4")){
                        return false;
                    }

                    // Checked before the file lookup, so an empty tiny-cover path is logged
                    // separately from a path that points to no file.
                    if(StringUtils.isNullOrEmpty(mTinyCover)){
                        Logger.info(this, "mTinyCover is null...");
                        return false;
                    }

                   if(!AssetUtils.isFileExist(mTinyCover)){
                       Logger.info(this, "mTinyCover [" + mTinyCover + "] dont exist");
                       return false;
                   }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True for modes 2 and 3; mode 1 and the builder default 0 give false, so checkVaild skips its
     * extra checks for them.
     */
    public boolean isHandleMode(){
        return mSaveMode == SKETCH_SAVE_MODE_HANDLE || mSaveMode == SKETCH_SAVE_MODE_UPLOAD;
    }

    @Override
    public String toString() {
        // Lists most fields; mDpi and mMutableVideoId are not included.
        return "SketchInfo{" +
                "mStatus=" + mStatus +
                ", mUid='" + mUid + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mVideoPath='" + mVideoPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mCoverPath='" + mCoverPath + '\'' +
                ", mExpression=" + mExpression +
                ", mLastMusicExpFinishTime=" + mLastMusicExpFinishTime +
                ", mMusicExpPlayState=" + mMusicExpPlayState +
                ", mPointTime=" + mPointTime +
                ", mMusicPath='" + mMusicPath + '\'' +
                ", mMusicName='" + mMusicName + '\'' +
                ", mMusicId=" + mMusicId +
                ", mMusicSinger='" + mMusicSinger + '\'' +
                ", mEditMusicInfo=" + mEditMusicInfo +
                ", mBeautyIntensity=" + mBeautyIntensity +
                ", mThinFaceParams=" + mThinFaceParams +
                ", mThinLegParams=" + mThinLegParams +
                ", mTopic='" + mTopic + '\'' +
                ", mSaveMode=" + mSaveMode +
                ", mOrginConver='" + mOrginConver + '\'' +
                ", mTinyCover='" + mTinyCover + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mVideoEffectBoardDataInfo=" + mVideoEffectBoardDataInfo +
                ", mSpecialEffectInfo=" + mSpecialEffectInfo +
                ", mShadowPaths=" + mShadowPaths +
                ", mUploadVieoId=" + mUploadVieoId +
                '}';
    }

    /**
     * Builder方法
     */
    public static class SketchInfoBuilder {
        /**
         * Defaults used when a setter is not called: status -1, type "0", videoType "1", the three
         * body parameters -1, and empty strings or lists for most others. expression, musicSinger,
         * editMusicInfo and videoEffectBoardDataInfo stay null.
         */
        public int status = -1;
        public String uid = "";
        public String videoId = "";
        public String mutableVideoId = "";
        public String videoPath = "";
        public String type = "0";
        public String musicPath = "";
        public String coverPath = "";
        public ExpressionInfo expression;
        public long lastMusicExpFinishTime;
        public int musicExpPlayState = 0;
        public List<String> pointTime = new ArrayList<>();
        public float beautyIntensity = -1.0F;
        public float thinFaceParams = -1.0F;
        public float thinLegParams = -1.0F;
        public String musicName = "";
        public String topic = "";
        public int saveMode = 0;
        public String tinyCover = "";
        public String videoType = "1";
        public long musicId = 0;
        public String musicSinger;
        public String orginConver = "";
        public List<SpecialEffectInfo> specialEffectInfo = new ArrayList<>();
        public EditMusicInfo editMusicInfo;
        public VideoEffectBoardDataInfo videoEffectBoardDataInfo;
        public List<String> shadowPaths = new ArrayList<>();
        public String dpi = "";
        public String uploadVideoId = "";

        public SketchInfoBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public SketchInfoBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public SketchInfoBuilder setMutableVideoId(String mutableVideoId) {
            this.mutableVideoId = mutableVideoId;
            return this;
        }

        public SketchInfoBuilder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public SketchInfoBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public SketchInfoBuilder setMusicPath(String musicPath) {
            this.musicPath = musicPath;
            return this;
        }

        public SketchInfoBuilder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public SketchInfoBuilder setExpression(ExpressionInfo expression) {
            this.expression = expression;
            return this;
        }

        public SketchInfoBuilder setLastMusicExpFinishTime(long lastMusicExpFinishTime) {
            this.lastMusicExpFinishTime = lastMusicExpFinishTime;
            return this;
        }

        public SketchInfoBuilder setMusicExpPlayState(int musicExpPlayState) {
            this.musicExpPlayState = musicExpPlayState;
            return this;
        }

        /**
         * Copies the given entries into the builder's own list, replacing earlier ones, so the
         * caller's list object is never stored; null leaves the list as it was.
         */
        public SketchInfoBuilder setPointTime(List<String> pointTime) {
            if (pointTime != null) {
                this.pointTime.clear();
                this.pointTime.addAll(pointTime);
            }
            return this;
        }

        public SketchInfoBuilder setBeautyIntensity(float beautyIntensity) {
            this.beautyIntensity = beautyIntensity;
            return this;
        }

        public SketchInfoBuilder setThinFaceParams(float thinFaceParams) {
            this.thinFaceParams = thinFaceParams;
            return this;
        }

        public SketchInfoBuilder setThinLegParams(float thinLegParams) {
            this.thinLegParams = thinLegParams;
            return this;
        }

        public SketchInfoBuilder setMusicName(String musicName) {
            this.musicName = musicName;
            return this;
        }

        public SketchInfoBuilder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        /**
         * Takes any int; nothing checks that it is one of the SKETCH_SAVE_MODE constants.
         */
        public SketchInfoBuilder setSaveMode(int saveMode) {
            this.saveMode = saveMode;
            return this;
        }

        public SketchInfoBuilder setVideoEffectBoardDataInfo(VideoEffectBoardDataInfo videoEffectBoardDataInfo) {
            this.videoEffectBoardDataInfo = videoEffectBoardDataInfo;
            return this;
        }

        public SketchInfoBuilder setVideoType(String videoType) {
            this.videoType = videoType;
            return this;
        }

        public SketchInfoBuilder setMusicId(long musicId) {
            this.musicId = musicId;
            return this;
        }

        public SketchInfoBuilder setMusicSinger(String musicSinger) {
            this.musicSinger = musicSinger;
            return this;
        }

        /**
         * Same replace-by-copy rule as setPointTime: a non-null list replaces the current entries,
         * and null keeps them.
         */
        public SketchInfoBuilder setSpecialEffectInfo(List<SpecialEffectInfo> specialEffectInfo) {
            if (specialEffectInfo != null) {
                this.specialEffectInfo.clear();
                this.specialEffectInfo.addAll(specialEffectInfo);
            }
            return this;
        }

        public SketchInfoBuilder setEditMusicInfo(EditMusicInfo editMusicInfo) {
            this.editMusicInfo = editMusicInfo;
            return this;
        }

        public SketchInfoBuilder setOrginConver(String orginConver) {
            this.orginConver = orginConver;
            return this;
        }

        /**
         * Unlike setPointTime, this appends without clearing, so two calls with [a] and then [b]
         * leave [a, b]; a list that ValidUtils.isEmpty reports as empty adds nothing.
         */
        public SketchInfoBuilder setShadowPaths(List<String> shadowPaths) {
            if(!ValidUtils.isEmpty(shadowPaths)) {
                this.shadowPaths.addAll(shadowPaths);
            }
            return this;
        }

        public SketchInfoBuilder setDpi(String dpi) {
            this.dpi = dpi;
            return this;
        }

        public SketchInfoBuilder setUploadVideoId(String uploadVideoId) {
            this.uploadVideoId = uploadVideoId;
            return this;
        }

        /**
         * Each call makes a new SketchInfo, but all of them share this builder's three list
         * objects, so later setter calls on list fields also change earlier results.
         */
        public SketchInfo build() {
            return new SketchInfo(this);
        }
    }
}
