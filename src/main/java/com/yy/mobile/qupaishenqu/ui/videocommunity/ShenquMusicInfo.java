/*
 * Describes one music entry with its media fields, a type tag and a play action. NormalMusicInfo
 * plays an entry by opening the video screen with its id, url, volume, path and an extras map.
 */
package com.yy.mobile.qupaishenqu.ui.videocommunity;

import android.content.Context;
import android.view.View;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

import java.util.HashMap;

public abstract class ShenquMusicInfo {
    public String path;
    public String name;
    public String author;
    public long duration;
    public long size;
    public String title;
    public int type;
    public String url;
    public String tag;
    public String coverUrl;
    public long musicId;
    public float volume;
    /**
     * Each entry gets its own statistics property object.
     */
    public Property statProperty = new Property();

    public abstract SquareMusicType getMusicType();

    public abstract void play(Context context, View anchor);

    public static class NormalMusicInfo extends ShenquMusicInfo {
        @Override
        public ShenquMusicInfo.SquareMusicType getMusicType() {
            return ShenquMusicInfo.SquareMusicType.NORMAL_MUSIC;
        }

        @Override
        public void play(Context context, View anchor) {
            HashMap<String, Object> params = new HashMap<>();
            // The extras map for the video screen holds only this play-from key.
            params.put("extra_key_play_from", 6);

            NavigationUtils.openShenquVideo(context,
                    this.musicId,
                    this.url,
                    this.volume,
                    params,
                    this.path,
                    anchor);
        }
    }

    /**
     * The NormalMusicInfo shown here always reports NORMAL_MUSIC.
     */
    public enum SquareMusicType {
        NORMAL_MUSIC, TAG_LIST_MUSIC, TOP_LIST_MUSIC, NEWEST_LIST_MUSIC, WEB_MUSIC;
    }
}
