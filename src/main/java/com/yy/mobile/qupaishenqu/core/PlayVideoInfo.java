/*
 * Turns several kinds of video description into one serializable record of public fields that
 * playback code reads. Each toPlayVideoInfo overload copies fields from one source type. A shot
 * VideoInfo becomes FROM_SHOOT with resId 0, while a ShenquDetailMarshall or a topic marshall
 * becomes FROM_ON_LINE with its own resId. The IPlayVideoInfo overload picks a converter by
 * runtime type and returns null for types it does not handle. praseListToPlayVideoInfo uses it to
 * build a list without those nulls. Fields a converter leaves alone keep their declared defaults,
 * such as empty strings and a 0.75 ratio.
 */
package com.yy.mobile.qupaishenqu.core;

import android.text.TextUtils;

import com.yy.mobile.util.NumberUtil;
import com.yy.mobile.util.log.YLog;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> 封装播放视频所需信息 </p>
 */
public class PlayVideoInfo implements IPlayVideoInfo, Serializable {
    // 来自在线列表数据
    public static final int FROM_ON_LINE = 0;
    // 来自拍摄页面数据
    public static final int FROM_SHOOT = 1;

    /**
     * 视频类型
     */
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    /**
     * Video type codes are strings, and new instances start with VALUE_VIDEOTYPE_YY.
     */
    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    /**
     * 转码后视频
     */
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";

    // 用户名
    public String ownername = "";
    // 描述
    public String resdesc = "";
    // 资源地址
    public String resurl = "";
    // 歌名
    public String songname = "";
    // 视频地址
    public String videoUrl = "";
    // 快照地址
    public String snapshoturl = "";
    // 视频主题
    public String videoOneWord = "";
    // tag id
    public String tagId = "";
    // video id
    public String videoId = "";
    // 长宽比
    public float ratio = 0.75f;
    // 创建时间
    public String createTime = "";
    // 数据来源: FROM_ON_LINE 或 FROM_SHOOT
    public int from = FROM_ON_LINE;
    // 是否来自合集
    public boolean isAlbum = false;
    // 视频type
    public String videoType = VALUE_VIDEOTYPE_YY;
    // 主题id
    public long topicId;

    public long watchCount;//浏览数量

    public long videoLabelType;//视频所属主题标签
    public String videoLabelTypeName;//视频所属主题标签名
    public long ownerId;//拥有者id
    public long resId;//视频id
    public int state;//状态
    /**
     * Only the VideoInfo converter sets this, from play_from; the other converters leave it at 0.
     */
    public int topic_play_from = 0; // 视频播放来源

    public static PlayVideoInfo toPlayVideoInfo(VideoInfo videoInfo) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        // resId and from are set before the null check, so a null input still returns a FROM_SHOOT
        // record with resId 0 and default fields.
        playVideoInfo.resId = 0;
        playVideoInfo.from = FROM_SHOOT;
        if (videoInfo != null) {
            playVideoInfo.ownerId = videoInfo.ownerId;
            playVideoInfo.ownername = videoInfo.ownername;
            playVideoInfo.videoId = videoInfo.videoId;
            // A blank resurl falls back to url, so resurl and videoUrl can hold the same address.
            playVideoInfo.resurl = ValidUtils.isBlank(videoInfo.resurl) ? videoInfo.url : videoInfo.resurl;
            playVideoInfo.videoUrl = videoInfo.url;
            // A blank name becomes the owner name plus ":分享"; for example, owner "A" gives "A:分享".
            playVideoInfo.songname = ValidUtils.isBlank(videoInfo.name) ? playVideoInfo.ownername + ":分享" : videoInfo.name;
            playVideoInfo.resdesc = videoInfo.describe;
            playVideoInfo.state = videoInfo.state;
            playVideoInfo.videoOneWord = videoInfo.title;
            // snapshotaddr can hold several comma-separated addresses, and only the first is kept.
            // For example, "a.jpg,b.jpg" gives "a.jpg", and a blank value gives an empty string.
            playVideoInfo.snapshoturl = ValidUtils.isBlank(videoInfo.snapshotaddr) ?
                    "" : videoInfo.snapshotaddr.split(",")[0];
            // The aspect ratio from getAspectRatio is narrowed to float.
            playVideoInfo.ratio = (float) videoInfo.getAspectRatio();
            playVideoInfo.videoType = videoInfo.videoType;
            playVideoInfo.topic_play_from = videoInfo.play_from;
            playVideoInfo.topicId = videoInfo.topicId;
        } else {
            YLog.error("PlayVideoInfo", "toPlayVideoInfo videoInfo is null");
        }
        return playVideoInfo;
    }

    /**
     * The marshall and its resId, ownerId and time must be non-null, because they are dereferenced
     * directly.
     */
    public static PlayVideoInfo toPlayVideoInfo(ShenquDetailMarshall shenquDetailMarshall) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        playVideoInfo.resId = shenquDetailMarshall.resId.longValue();
        playVideoInfo.from = FROM_ON_LINE;
        playVideoInfo.ownerId = shenquDetailMarshall.ownerId.longValue();
        playVideoInfo.ownername = shenquDetailMarshall.ownername;
        playVideoInfo.resurl = shenquDetailMarshall.resurl;
        playVideoInfo.videoUrl = shenquDetailMarshall.videoUrl;
        playVideoInfo.songname = shenquDetailMarshall.songname;
        // Uses the original snapshot URL when it is non-empty, otherwise falls back to
        // snapshoturl.
        playVideoInfo.snapshoturl = TextUtils.isEmpty(shenquDetailMarshall.getOriginalSnapshotUrl()) ?
                shenquDetailMarshall.snapshoturl : shenquDetailMarshall.getOriginalSnapshotUrl();
        playVideoInfo.tagId = shenquDetailMarshall.getTagId();
        playVideoInfo.videoOneWord = shenquDetailMarshall.getVideoOneWord();
        playVideoInfo.resdesc = shenquDetailMarshall.resdesc;
        // A height ratio of zero or below is replaced by the 0.75 default. For example, 0 gives
        // 0.75, while 1.2 stays 1.2.
        playVideoInfo.ratio = shenquDetailMarshall.getHeightRatio() <= 0 ? 0.75f :
                shenquDetailMarshall.getHeightRatio();
        playVideoInfo.createTime = shenquDetailMarshall.time.toString();
        playVideoInfo.watchCount = NumberUtil.toLong(shenquDetailMarshall.getWatchCount());
        playVideoInfo.videoLabelType = shenquDetailMarshall.getVideoLabelType();
        playVideoInfo.videoLabelTypeName = shenquDetailMarshall.getVideoLabelName();
        return playVideoInfo;
    }

    /**
     * Copies only the id, owner, play URL, a ratio derived from dpi, the nickname and the edit
     * text; every other field keeps its default. The IPlayVideoInfo dispatcher below never selects
     * this overload.
     */
    public static PlayVideoInfo toPlayVideoInfo(ShenquProtocol.TinyVideoTopicMarshall tinyVideoTopicMarshall) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        playVideoInfo.from = FROM_ON_LINE;
        playVideoInfo.resId = tinyVideoTopicMarshall.resid.longValue();
        playVideoInfo.ownerId = tinyVideoTopicMarshall.uid.longValue();
        playVideoInfo.resurl = tinyVideoTopicMarshall.playUrl;
        playVideoInfo.ratio = ShenquUtils.dpiToRatio(tinyVideoTopicMarshall.dpi);
        playVideoInfo.ownername = tinyVideoTopicMarshall.getNickName();
        playVideoInfo.songname = tinyVideoTopicMarshall.videoEditContent;
        playVideoInfo.ratio = ShenquUtils.dpiToRatio(tinyVideoTopicMarshall.dpi);
        return playVideoInfo;
    }



    /**
     * 将IPlayVideoInfo的list 转为 PlayVideoInfo的list, 无法转换的项被跳过
     */
    public static ArrayList<PlayVideoInfo> praseListToPlayVideoInfo(List<IPlayVideoInfo> videoInfos) {
        // The list itself must be non-null. Items the dispatcher cannot convert are dropped, so
        // three inputs with one unhandled type give two entries.
        ArrayList<PlayVideoInfo> playVideoInfos = new ArrayList<>();
        for (IPlayVideoInfo info : videoInfos) {
            PlayVideoInfo playVideoInfo = toPlayVideoInfo(info);
            if (!ValidUtils.isNull(playVideoInfo)) {
                playVideoInfos.add(playVideoInfo);
            }
        }
        return playVideoInfos;
    }

    /**
     * Checks VideoInfo first, then ShenquDetailMarshall, then PlayVideoInfo. A null argument fails
     * every instanceof test and returns null.
     */
    public static PlayVideoInfo toPlayVideoInfo(IPlayVideoInfo videoInfo) {

        if (videoInfo instanceof VideoInfo) {
            return toPlayVideoInfo((VideoInfo) videoInfo);
        }
        if (videoInfo instanceof ShenquDetailMarshall) {
            return toPlayVideoInfo((ShenquDetailMarshall) videoInfo);
        }
        // An existing PlayVideoInfo is returned as the same object, so changes to the result also
        // change the input.
        if (videoInfo instanceof PlayVideoInfo) {
            return (PlayVideoInfo) videoInfo;
        }
        return null;
    }
}
