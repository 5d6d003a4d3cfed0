/*
 * Serializable record for one list row. type names the kind of row and data holds its payload,
 * next to id, title, templateId and an isCommittingLike flag. The nested classes group texts or
 * detail marshalls for a row. getTimeInterval turns a start timestamp into a relative-time label.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShenquLineData implements Serializable {

    private static final String TAG = "ShenquLineData";

    public static enum ItemType { Banner, Title, PushNew, Shenqu, Works, Changjiang, Album, NewAlbum, Activity }

    public ItemType type;
    public Object data;
    public int id;
    public String title;
    public int templateId;

    public static class LineDataTexts{
        public String firstText;
        public String secondText;
        public String thirdText;
        public String fourthText;
    }

    public static class LineDataMarshalls{
        ShenquDetailMarshall first;
        ShenquDetailMarshall second;
    }

    public static class LineDataGroup{
        LineDataTexts first;
        LineDataTexts second;
        LineDataTexts third;
    }

    /**
     * Gives a minutes label for under an hour, an hours label for under a day (1440 minutes), and
     * otherwise the start date as MM-dd. A now of zero or less falls back to the system clock. For
     * example, 90 minutes gives 90/60 = 1 hour, 30 seconds gives 0 minutes shown as 1, and a
     * future start gives a negative count, also shown as 1 minute.
     */
    public static String getTimeInterval(long now, String startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTimeMillis = 0;

        if(now <= 0)
            now = System.currentTimeMillis();

        Date startDateTime;
        try{
            startDateTime = sdf.parse(startTime);
        }catch (Exception ex){
            // unparsable start time is treated as now
            startDateTime = new Date();
        }

        startTimeMillis = (now - startDateTime.getTime()) / 60000;

        if (startTimeMillis < 60) {
            return String.format("%d分钟前", startTimeMillis < 1 ? 1 : startTimeMillis);
        } else if (startTimeMillis < 1440) {
            return String.format("%d小时前", startTimeMillis / 60);
        } else {
            return new SimpleDateFormat("MM-dd").format(startDateTime);
        }
    }

    public boolean isCommittingLike = false;
}
