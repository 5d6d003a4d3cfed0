/*
 * Holds one music choice for the video editor, with Gson field names for each value, and moves a
 * local music file between a save folder and the music cache. saveMusic copies the file into a
 * given folder and restoreMusic copies it into the cache folder from ShenquUtils. After each copy,
 * mEditMusicPath is repointed, so the other method reads from the newest copy. Both methods return
 * early unless musicType is 2 and mEditMusicPath names an existing file. The volume fields start
 * with the original sound on at full rate and the background music off at zero.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.mode;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 〈一句话功能简述〉音乐信息封装类
 *
 */
public class EditMusicInfo implements Serializable {

    /** 音乐类型 */
    @SerializedName(value = "musicType")
    public int musicType;

    /** 本地音乐的磁盘路径 */
    @SerializedName(value = "editMusicPath")
    public String mEditMusicPath;

    /** 音乐名称 */
    @SerializedName(value = "editMusicName")
    public String mEditMusicName;

    /** 音乐演唱者 */
    @SerializedName(value = "editMusicSinger")
    public String mEditMusicSinger;

    /** 音乐ID */
    @SerializedName(value = "editMusicId")
    public long mEditMusicId;

    /** 原音是否开启 */
    @SerializedName(value = "orginMusicOn")
    public boolean mOrginMusicOn = true;

    /** 原音大小，默认为1 */
    @SerializedName(value = "orginMusicRate")
    public float mOrginMusicRate = 1.0F;

    /** 背景音乐 是否开启 */
    @SerializedName(value = "bkgMusicOn")
    public boolean mBkgMusicOn = false;

    /** 背景音乐 大小，默认为0 */
    @SerializedName(value = "bkgMusicRate")
    public float mBkgMusicRate = 0.0F;

    /**
     * Only the type is set; the name, singer, id and path stay null or zero until a caller fills
     * them.
     */
    public EditMusicInfo(int musicType) {
        this.musicType = musicType;
    }


    /**
     * Example: with mEditMusicPath "/a/song.mp3" and toPath "/draft", the file is copied to
     * "/draft" + File.separator + "song.mp3", and that string becomes the new path. An empty
     * toPath returns at once, before any copy.
     */
    public void saveMusic(String toPath) {
        if (StringUtils.isEmpty(toPath)) {
            return;
        }

        // 只处理本地音乐
        if (musicType != 2) {
            return;
        }
        if(StringUtils.isEmpty(mEditMusicPath)){
            return;
        }
        if(!FileUtils.isFileExist(mEditMusicPath)){
            return;
        }
        File musicFile = new File(mEditMusicPath);
        // The target folder is created before the copy, so copyFile has a folder to write into.
        FileUtils.createDir(toPath,false);
        String musicTo = toPath + File.separator + musicFile.getName();
        FileUtils.copyFile(mEditMusicPath,musicTo);
        // A later restoreMusic reads from this copied path, not the first one.
        mEditMusicPath = musicTo;

    }
    public void restoreMusic() {
        // 只处理本地音乐
        if (musicType != 2) {
            return;
        }
        if(StringUtils.isEmpty(mEditMusicPath)){
            return;
        }
        if(!FileUtils.isFileExist(mEditMusicPath)){
            return;
        }
        File musicFile = new File(mEditMusicPath);
        // Only the file name is kept, so the copy in the cache dir has the same name as the saved
        // copy.
        String musicTo = ShenquUtils.getMusicCacheDir() + File.separator + musicFile.getName();
        FileUtils.copyFile(mEditMusicPath,musicTo);
        mEditMusicPath = musicTo;
    }

    @Override
    public String toString() {
        return "EditMusicInfo{" +
                "musicType=" + musicType +
                ", mEditMusicPath='" + mEditMusicPath + '\'' +
                ", mEditMusicName='" + mEditMusicName + '\'' +
                ", mEditMusicSinger='" + mEditMusicSinger + '\'' +
                ", mEditMusicId=" + mEditMusicId +
                ", orginMusicOn=" + mOrginMusicOn +
                ", orginMusicRate=" + mOrginMusicRate +
                '}';
    }
}
