/*
 * Describes one overlay item placed on video, such as a watermark, danmu, GIF or sticker, chosen
 * by `type`, with its image path, position, movement speed, time window and a list of interval
 * times. The class is Parcelable: `writeToParcel` writes the shared fields and `CREATOR` reads
 * them back in exactly the same order, so the two must change together. `clone` copies fields into
 * a new instance instead of calling `Object.clone`. `destroy` releases the attached control view,
 * and the two getters turn the double start and end times into longs.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.qupaishenqu.ui.camera.label.EffectConfig;
import com.yy.mobile.qupaishenqu.ui.camera.label.MultiPointControlView;

import java.util.Arrays;

/**
 * 图片水印 可添加gif，sticker
 */
public class WaterMark implements Parcelable {

    public MultiPointControlView frame;

    public final static int TYPE_WATHERMARK = 1;

    public final static int TYPE_DANMU = 2;

    public final static int TYPE_GIF = 3;

    public final static int TYPE_DTT = 4;
    /**
     * sticker的新格式： 动态贴纸
     */
    public final static int TYPE_ORANGE_FILTER = 5;

    /**
     * New instances count as a plain watermark until a caller sets another TYPE_ constant; this
     * value is carried through the parcel.
     */
    public int type = TYPE_WATHERMARK;

    public String imagePath;

    public String tagNum;

    /**
     * 水印相对于视频的坐标
     */
    public int originX = 0;

    public int originY = 0;

    /**
     * 水印移动的速度
     */
    public int speedX = 0;

    public int speedY = 0;

    public double startTime;

    public double endTime;

    /**
     * `createFromParcel` sizes the array from this count before reading it, so it has to equal
     * `intervalTimes.length` whenever the object is written.
     */
    public int intervalTimesLen;

    /**
     * Starts empty rather than null, so a fresh instance can be written to a parcel or printed
     * with the default count of 0.
     */
    public double[] intervalTimes = new double[0];


    public int frameCount ;

    public long orgCycleTime;

    public EffectConfig elbeDexSticker;



    public WaterMark() {

    }

    public static final Creator<WaterMark> CREATOR = new Creator<WaterMark>() {

        @Override
        public WaterMark createFromParcel(Parcel source) {

            WaterMark music = new WaterMark();

            // Each read takes the next value in the order `writeToParcel` wrote it, so swapping
            // two reads of the same type would silently swap their values.
            music.type = source.readInt();
            music.imagePath = source.readString();
            music.tagNum = source.readString();
            music.originX = source.readInt();
            music.originY = source.readInt();
            music.speedX = source.readInt();
            music.speedY = source.readInt();
            music.startTime = source.readDouble();
            music.endTime = source.readDouble();

            music.intervalTimesLen = source.readInt();
            // For example, a written count of 3 allocates a 3-element array, and `readDoubleArray`
            // then fills it in place.
            music.intervalTimes = new double[music.intervalTimesLen];
            source.readDoubleArray(music.intervalTimes);

            return music;

        }

        @Override
        public WaterMark[] newArray(int size) {
            return new WaterMark[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * frame, frameCount, orgCycleTime and elbeDexSticker are not written, so an unparceled
     * copy has them at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(type);
        dest.writeString(imagePath);
        dest.writeString(tagNum);
        dest.writeInt(originX);
        dest.writeInt(originY);
        dest.writeInt(speedX);
        dest.writeInt(speedY);
        dest.writeDouble(startTime);
        dest.writeDouble(endTime);
        dest.writeInt(intervalTimesLen);
        // The count is written just before the array so the reader can allocate a matching array
        // first.
        dest.writeDoubleArray(intervalTimes);

    }

    @Override
    public String
    toString() {
        return "WaterMark{" +
                "frame=" + frame +
                ", type=" + type +
                ", imagePath='" + imagePath + '\'' +
                ", tagNum='" + tagNum + '\'' +
                ", originX=" + originX +
                ", originY=" + originY +
                ", speedX=" + speedX +
                ", speedY=" + speedY +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", intervalTimesLen=" + intervalTimesLen +
                ", intervalTimes=" + Arrays.toString(intervalTimes) +
                ", orgCycleTime=" + orgCycleTime +
                '}';
    }

    /**
     * Shallow copy: frame and the intervalTimes array are shared with the original. frameCount and
     * elbeDexSticker keep their defaults.
     */
    @Override
    public WaterMark clone() {
        WaterMark clone = new WaterMark();
        clone.frame = this.frame;
        clone.type = this.type;
        clone.imagePath = this.imagePath;
        clone.tagNum = this.tagNum;
        clone.originX = this.originX;
        clone.originY = this.originY;
        clone.speedX = this.speedX;
        clone.speedY = this.speedY;
        clone.startTime = this.startTime;
        clone.endTime = this.endTime;
        clone.orgCycleTime = this.orgCycleTime;
        clone.intervalTimesLen = this.intervalTimesLen;
        clone.intervalTimes = this.intervalTimes;
        return clone;
    }

    public void destroy() {
        // `frame` must be set before this is called; an instance rebuilt from a parcel has `frame`
        // null.
        this.frame.release();
    }

    public long getLongStartTime() {
        // Multiplies by 1000 and truncates toward zero, so 2.5 becomes 2500 and 0.0015 becomes 1.
        return (long) (startTime * 1000);
    }

    public long getLongEndTime() {
        return (long) (endTime * 1000);
    }


}
