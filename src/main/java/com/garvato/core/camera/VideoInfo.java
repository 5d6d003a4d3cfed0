/*
 * Models one local or uploaded video: identity, upload and signing fields, snapshot bookkeeping,
 * game and script extras, and an integer state. State codes fall in two ranges, 0 to 16 and 99 to
 * 105. shouldShowState decides whether a code is displayed, and mapStateString turns it into a
 * Chinese label. The snapshot helpers build directories under the ShenquUtils roots, creating them
 * when read and removing them with FileUtils2. copy makes a field-by-field duplicate that shares
 * its lists and JSON objects, and compareTo orders instances by videoId, largest first.
 */
package com.garvato.core.camera;

import android.text.TextUtils;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUploadExtendInfo;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地视频信息
 */
public class VideoInfo extends DefaultUploadInfo implements IPlayVideoInfo, Serializable, Comparable<VideoInfo>{
    /**
     * 待审核
     */
    public static final int STATE_AUTO_PENDING = 100;
    /**
     * Shown by shouldShowState and labelled "审核中" by mapStateString, like every code from 100 to
     * 105.
     */
    public static final int STATE_REPORT_PENDING = 101;
    /**
     * 审核通过
     */
    public static final int STATE_AUTO_PENDING_PASS = 103;
    public static final int STATE_REPORT_PENDING_PASS = 104;
    /**
     * 审核不通过
     */
    public static final int STATE_AUTO_PENDING_NOPASS = 102;
    public static final int STATE_REPORT_PENDING_FAIL = 105;

    /**
     * 本地待发送视频
     */
    public static final int STATE_PENDING = 0;
    /**
     * 待审核
     */
    public static final int STATE_NOT_AUDITTING = 2;
    /**
     * 未通过
     */
    public static final int STATE_REJECTED = 3;
    public static final int STATE_NOT_AUDITTED = 4;
    /**
     * 转码中
     */
    public static final int STATE_NOT_TRANSCODING = 7;
    /**
     * 未上传
     */
    public static final int STATE_NOT_UPLOAD = 9;
    /**
     * 上传中
     */
    public static final int STATE_NOT_UPLOADING = 10;
    /**
     * 已上传
     */
    public static final int STATE_UPLOADED = 11;

    /**
     * 发送失败
     */
    public static final int STATE_UPLOAD_ERROR = 12;
    /**
     * Not listed in either switch, so shouldShowState returns false and mapStateString falls back
     * to "审核中".
     */
    public static final int STATE_DELETED = 1;

    /**
     * 审核通过
     */
    public static final int STATE_CHECK_SUCCESS = 99;
    /**
     * 待上传
     */
    public static final int STATE_STAND_BY = 5;
    /**
     * 加入白名单发表
     */
    public static final int STATE_WHILE_LIST_ACCEPTED = 6;
    /**
     * Shown by shouldShowState; mapStateString labels it "转码失败".
     */
    public static final int STATE_CTS_FAIL = 8;

    /**
     * 过期了
     */
    public static final int STATE_EXPIRE = 13;

    /**
     * Shown, and mapped to the same "上传失败" label as STATE_UPLOAD_ERROR.
     */
    public static final int STATE_POST_WEB_ERROR = 14;

    /**
     * The only code that mapStateString labels "上传完成".
     */
    public static final int STATE_POST_WEB_SUCCESS = 15;

    /**
     * mapStateString labels it "合成中", but shouldShowState has no case for it and returns false.
     */
    public static final int STATE_EXPORT_FILTER_VIDEO = 16;

    /**
     * Extension that getSnapshotDirName appends to each snapshot file name.
     */
    public static final String LABEL_SNAPSHOT_EXT = "jpg";
    /**
     * videoType codes are kept as strings. A new instance uses this first one by default.
     */
    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";
    public static final String VALUE_VIDEOTYPE_LOCAL_PHOTO = "5";
    public static final String BASKETBALL_GAME_COMBO = "basketballGameCombo";
    public static final String BASKETBALL_GAME_SCORE = "basketballGameScore";
    public static final String KEY_IS_WHITENING = "isWhitening";
    public static final String KEY_FILTER_EFFECT = "filterEffect";

    public long ownerId;
    public String ownername = "";
    /**
     * Stays -1 until assigned; copy carries it over.
     */
    public int shareIndex = -1;
    public long resId;
    public String name;
    public String title;
    public String describe;
    /**
     * Defaults to the pair "0.5,0.5". Nothing in this class parses it.
     */
    public String axis = "0.5,0.5";
    /**
     * Expected as "width*height", e.g. "720*1280". getAspectRatio and checkDPI split it on '*'.
     */
    public String dpi;
    public String videoType = VALUE_VIDEOTYPE_YY;
    public int duration;
    public int Bitrate;
    public long size;
    public String coords;
    public String snapshotaddr;
    public String sha1;
    public String imageSha1;
    public String finalsign;
    public String orisign;
    public String topicName;
    public boolean shouldDelete = false;
    public String screenShot;
    public String yyVersion = "";
    public String answer = "";
    public String recordSnapshotDir = "";
    public int videoWidth;
    public int videoHeight;
    public List<String> snapshots = new ArrayList<String>();
    //快照时间戳
    public List<Long> mSnapshotTimes = new ArrayList<Long>();
    /**
     * Overwritten on every getSnapshotDir call, so a value set directly is replaced by the path
     * built from videoId.
     */
    public String mSnapshotDir;
    public boolean hasAllSnapshot = false;

    public JSONObject uploadInfo = new JSONObject();
    public String pkVideoId;//对战视频的Id
    public int basketballGameCombo;//连击
    public int basketballGameScore;//得分
    public boolean isGamePkVideoMaterials = false;
    public JSONObject uploadExtendInfo = new JSONObject();
    public long topicId;
    public int play_from = 0;

    /**
     * 分享的类型
     */
    public VideoShareInfo mVideoShareType = VideoShareInfo.video;
    public VideoExportState mVideoExportState = VideoExportState.normal;

    /**报错标记位**/
    public int errorCode;
    public String msg = "";
    public String resourceType = "0";
    public String mExportUrl = "";
    public String mJoinResId = "";
    public int dialogType = 0;// 错误弹框样式
    public boolean retryAble = true; // 是否允许重传

    /**
     * copy does not assign the five script fields from extendInfo through mIsScriptMaterials, so a
     * duplicate holds null, 0 or false there. toString still prints them.
     */
    public ScriptUploadExtendInfo extendInfo;
    public long scriptId;
    public String scriptTimestamp;
    public long sceneId;
    public boolean mIsScriptMaterials = false;

    /**
     * 获取视频高宽比，dpi 格式为 "宽*高"
     */
    public double getAspectRatio(){
        // Returns height divided by width. It keeps the 4/3 start value when dpi is empty, has no
        // '*', or gives a width of 0. For "720*1280" the result is 1280/720.0, about 1.78; for
        // "1280*720" it is 0.5625.
        double ret = 4.0/3;
        if( !TextUtils.isEmpty(dpi)){
            String[] dpis = dpi.split("\\*");
            if( dpis.length > 1 ){
                int w = StringUtils.safeParseInt(dpis[0]);
                int h = StringUtils.safeParseInt(dpis[1]);
                if( w != 0 ){
                    // Casting w to double keeps the fraction; int division would turn 1280/720
                    // into 1.
                    ret = h/(double)w;
                }
            }
        }

        return ret;
    }

    /**
     * Export progress of a video. A new VideoInfo starts at normal, and copy carries the value
     * over.
     */
    public enum VideoExportState{
        normal,
        exporting,
        exporterror,
        exported,
    }

    public enum VideoShareInfo{
        topic_group,
        video
    }

    /**
     * 删除快照
     */
    public void deleteVideoSnapshot(){
        // Removes the snapshot directory only when snapshot times were recorded. getSnapshotDir
        // runs first, which builds the path from videoId and creates the directory if it is
        // missing.
        if (mSnapshotTimes.size()>0){
            FileUtils2.removeDir(getSnapshotDir());
        }
    }

    /**
     * 录制快照目录
     */
    public static String getShenquRecordSnapshotDir(){
        // Creates the fixed "recordsnapshot" folder under the Shenqu root on first use; the
        // boolean result of mkdirs is ignored.
        File dir = new File(ShenquUtils.getShenquDir()+File.separator+"recordsnapshot");
        if (!dir.exists()){
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    /**
     * 录制快照拷贝目录
     */
    public static String getShenquRecordSnapshotCopyDir(){
        // Same pattern as getShenquRecordSnapshotDir, for the "recordsnapshotcopy" folder that
        // deleteRecordSnapshotCopy removes.
        File dir = new File(ShenquUtils.getShenquDir()+File.separator+"recordsnapshotcopy");
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * record 目录复制的视频帧文件夹删除
     */
    public static void deleteRecordSnapshotCopy(){
        // Rebuilds the same path as getShenquRecordSnapshotCopyDir without calling it, so deleting
        // never creates the folder first.
        final File file = new File(ShenquUtils.getShenquDir()+File.separator+"recordsnapshotcopy");
        if (file.exists()){
            FileUtils2.removeDir(file.getAbsolutePath());
        }
    }

    /**
     * record 目录这的视频帧文件夹删除
     */
    public static void deleteRecordSnapshot(){
        // Builds the "recordsnapshot" path directly rather than through
        // getShenquRecordSnapshotDir, so a missing folder is left absent.
        final File file = new File(ShenquUtils.getShenquDir()+File.separator+"recordsnapshot");
        if (file.exists()){
            FileUtils2.removeDir(file.getAbsolutePath());
        }
    }

    /**
     * 获取截图的文件名
     */
    public String getSnapshotDirName(int time){
        // Returns a file name, not a directory. The time is zero-padded to five digits, so 42
        // gives "00042.jpg", 123456 keeps all six digits, and -5 gives "-0005.jpg".
        String str = String.format("%05d", time);
        return str + "." + LABEL_SNAPSHOT_EXT;
    }

    public String getSnapshotDir(){
        // Recomputed from the snapshot root and videoId on each call and stored in mSnapshotDir.
        // By Java string concatenation, a null videoId yields a folder named "null".
        mSnapshotDir = ShenquUtils.getSnapshotRootDir()+File.separator+videoId;
        //保证文件夹存在
        File dir = new File(mSnapshotDir);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return mSnapshotDir;
    }

    public VideoInfo copy(){
        // Builds the duplicate field by field; primitives are copied, and strings and enums are
        // shared.
        VideoInfo ret = new VideoInfo();
        ret.ownerId = this.ownerId;
        ret.ownername = this.ownername;
        ret.shareIndex = this.shareIndex;
        ret.resId = this.resId;
        ret.name = this.name;
        ret.title = this.title;
        ret.describe = this.describe;
        ret.state = this.state;
        ret.axis = this.axis;
        ret.dpi = this.dpi;
        ret.resurl = this.resurl;
        ret.videoType = this.videoType;
        ret.duration = this.duration;
        ret.Bitrate = this.Bitrate;
        ret.size = this.size;
        ret.coords = this.coords;
        ret.topicName = this.topicName;
        ret.shouldDelete = this.shouldDelete;
        ret.screenShot = this.screenShot;
        ret.mSnapshotDir = this.mSnapshotDir;
        // This line and the ones for snapshots, uploadInfo and uploadExtendInfo assign by
        // reference. Adding a snapshot time, a snapshot or a JSON key through the copy therefore
        // also changes the original.
        ret.mSnapshotTimes = this.mSnapshotTimes;
        ret.hasAllSnapshot = this.hasAllSnapshot;
        ret.videoId = this.videoId;
        ret.url = this.url;
        ret.cvodid = this.cvodid;
        ret.snapshotaddr = this.snapshotaddr;
        ret.sha1 = this.sha1;
        ret.contentType = this.contentType;
        ret.finalsign = this.finalsign;
        ret.orisign = this.orisign;
        ret.play_from = this.play_from;
        ret.topicId = this.topicId;
        ret.snapshots = this.snapshots;
        ret.mVideoShareType = this.mVideoShareType;
        ret.mVideoExportState = this.mVideoExportState;
        ret.uploadType = this.uploadType;
        ret.imageSha1 = this.imageSha1;
        ret.uploadInfo = this.uploadInfo;
        ret.uploadExtendInfo = this.uploadExtendInfo;
        ret.yyVersion = this.yyVersion;
        ret.recordSnapshotDir = this.recordSnapshotDir;
        ret.videoWidth = this.videoWidth;
        ret.videoHeight = this.videoHeight;
        ret.answer = this.answer;
        ret.errorCode = this.errorCode;
        ret.msg = this.msg;
        ret.resourceType = this.resourceType;
        ret.mExportUrl = this.mExportUrl;
        ret.mJoinResId = this.mJoinResId;
        ret.basketballGameCombo = this.basketballGameCombo;
        ret.basketballGameScore = this.basketballGameScore;
        ret.pkVideoId = this.pkVideoId;
        ret.isGamePkVideoMaterials = this.isGamePkVideoMaterials;
        ret.retryAble = this.retryAble;
        ret.dialogType = this.dialogType;

        return ret;
    }

    @Override
    public String toString() {
        // Includes the script fields that copy skips. The lists and JSON objects print through
        // their own toString.
        return "VideoInfo{" +
                "videoId=" + videoId +
                ", scriptId=" + scriptId +
                ", scriptTimestamp=" + scriptTimestamp +
                ", sceneId=" + sceneId +
                ", mIsScriptMaterials=" + mIsScriptMaterials +
                ", extendInfo=" + extendInfo +
                ", ownerId=" + ownerId +
                ", ownername='" + ownername + '\'' +
                ", shareIndex=" + shareIndex +
                ", state=" + state +
                ", cvodid=" + cvodid +
                ", url=" + url +
                ", resurl=" + resurl +
                ", mExportUrl=" + mExportUrl +
                ", resourceType=" + resourceType +
                ", mJoinResId=" + mJoinResId +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", axis='" + axis + '\'' +
                ", dpi='" + dpi + '\'' +
                ", videoType='" + videoType + '\'' +
                ", duration=" + duration +
                ", Bitrate=" + Bitrate +
                ", size=" + size +
                ", coords='" + coords + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", imageSha1='" + imageSha1 + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", topicName='" + topicName + '\'' +
                ", shouldDelete=" + shouldDelete +
                ", screenShot='" + screenShot + '\'' +
                ", yyVersion='" + yyVersion + '\'' +
                ", answer='" + answer + '\'' +
                ", recordSnapshotDir='" + recordSnapshotDir + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", snapshots=" + snapshots +
                ", mSnapshotTimes=" + mSnapshotTimes +
                ", mSnapshotDir='" + mSnapshotDir + '\'' +
                ", hasAllSnapshot=" + hasAllSnapshot +
                ", uploadInfo=" + uploadInfo +
                ", pkVideoId=" + pkVideoId +
                ", basketballGameCombo=" + basketballGameCombo +
                ", basketballGameScore=" + basketballGameScore +
                ", isGamePkVideoMaterials=" + isGamePkVideoMaterials +
                ", uploadExtendInfo=" + uploadExtendInfo +
                ", mVideoShareType=" + mVideoShareType +
                ", mVideoExportState=" + mVideoExportState +
                ", topicId=" + topicId +
                ", play_from=" + play_from +
                ", errorCode=" + errorCode +
                ", msg=" + msg +
                ", dialogType =" + dialogType+
                ", retryAble=" + retryAble +
                '}';
    }

    /**
     * Reversed order: compares the argument's videoId to this one, so sorting puts larger ids
     * first. A null argument, or a null id, sorts after every non-null id.
     */
    @Override
    public int compareTo(VideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.videoId == null) {
            // A null id on both sides compares as equal (0). A non-null id against a null one
            // gives -1, which puts this instance first.
            return videoId == null ? 0 : -1;
        }
        if (videoId == null) {
            // A null id here against a non-null argument gives 1, which puts this instance after
            // it.
            return 1;
        }
        // This is a reversed String comparison. For ids "9" and "10", "10".compareTo("9") is
        // negative, so "9" sorts before "10": the order goes by characters, not numbers.
        return videoInfo.videoId.compareTo(videoId);
    }

    public static boolean checkDPI(String dpi){
        // True only when dpi splits on '*' into at least two parts whose first two parse to
        // positive ints. "720*1280" passes, "0*720" and "720" fail, and "720*1280*3" passes
        // because extra parts are ignored.
        boolean ret = false;

        if( !TextUtils.isEmpty(dpi)){
            String[] dpiSizes = dpi.split("\\*");
            if( dpiSizes.length >= 2 ){
                int width = StringUtils.safeParseInt(dpiSizes[0]);
                int height = StringUtils.safeParseInt(dpiSizes[1]);

                if( width > 0 && height > 0 ){
                    ret = true;
                }
            }
        }

        return ret;
    }

    public static boolean shouldShowState(int state) {
        // Logs every call, including unknown codes.
        MLog.info("VideoInfo", "jdoe-videoinfo shouldShowState state=" + state);
        // Codes 0, 2 to 12, 14, 15 and 100 to 105 return true. Codes 13 and 99 are listed as
        // false, and any other code, such as 1 or 16, reaches the false after the switch.
        switch (state) {
            case STATE_PENDING: //本地待发送视频
            case STATE_NOT_AUDITTING: //未审核
            case STATE_REJECTED: //未通过
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY: //待上传
            case STATE_WHILE_LIST_ACCEPTED:
            case STATE_NOT_TRANSCODING: //转码中
            case STATE_CTS_FAIL:
            case STATE_NOT_UPLOAD: //未上传
            case STATE_NOT_UPLOADING: //上传中
            case STATE_UPLOADED:
            case STATE_UPLOAD_ERROR: //上传失败
            case STATE_POST_WEB_ERROR:
            case STATE_POST_WEB_SUCCESS:

            case STATE_AUTO_PENDING:
            case STATE_AUTO_PENDING_NOPASS:
            case STATE_AUTO_PENDING_PASS:
            case STATE_REPORT_PENDING:
            case STATE_REPORT_PENDING_PASS:
            case STATE_REPORT_PENDING_FAIL:
                return true;
            case STATE_EXPIRE: //过期
            case STATE_CHECK_SUCCESS: //审核通过
                return false;
        }
        return false;
    }

    public static String mapStateString(int state){
        MLog.info("VideoInfo", "jdoe-videoinfo mapStateString state=" + state);
        // Starts as "审核中", so codes with no case (1, 13, 99 and any unknown value) get that label
        // too.
        String retString = "审核中";
        switch (state) {
            case STATE_PENDING: //本地待发送视频
            case STATE_AUTO_PENDING:
                retString = "审核中";
                break;
            case STATE_NOT_AUDITTING: //未审核
            case STATE_REJECTED: //未通过
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY: //待上传
            case STATE_WHILE_LIST_ACCEPTED:
            case STATE_AUTO_PENDING_NOPASS:
            case STATE_AUTO_PENDING_PASS:
            case STATE_REPORT_PENDING:
            case STATE_REPORT_PENDING_PASS:
            case STATE_REPORT_PENDING_FAIL:
                retString = "审核中";
                break;
            case STATE_NOT_TRANSCODING: //转码中
                retString = "转码中";
                break;
            case STATE_NOT_UPLOAD: //未上传
                retString = "未上传";
                break;
            case STATE_NOT_UPLOADING: //上传中
            // STATE_UPLOADED still reads "上传中"; only STATE_POST_WEB_SUCCESS reads "上传完成".
            case STATE_UPLOADED:
                retString = "上传中";
                break;
            case STATE_CTS_FAIL:
                retString = "转码失败";
                break;
            case STATE_UPLOAD_ERROR: //上传失败
            case STATE_POST_WEB_ERROR:
                retString = "上传失败";
                break;
            case STATE_POST_WEB_SUCCESS:
                retString = "上传完成";
                break;
            case STATE_EXPORT_FILTER_VIDEO:
                retString = "合成中";
                break;
        }
        return retString;
    }
}
