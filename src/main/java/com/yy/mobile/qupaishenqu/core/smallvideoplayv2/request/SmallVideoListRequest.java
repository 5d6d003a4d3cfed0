/*
 * Parameter holder for one paged small-video list request. It carries the location, the data
 * source, offset and page size, the device IMEI, a topic id and a timestamp. All fields are public
 * and are set directly by callers. toString builds a one-line summary of the location, source,
 * paging, IMEI and topic id.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.request;

import com.yy.mobile.qupaishenqu.core.constant.SmallVideoPlayFrom;
import com.garvato.core.live.livedata.LocationInfo;

public class SmallVideoListRequest {
    public LocationInfo location;               // 当前位置信息
    public SmallVideoPlayFrom dataType;         // 数据来源
    public int offset;                          // 分页偏移
    public int pageSize;                        // 分页大小
    public String imei;                         // 当前设备的IMEI
    public long topicId;                        // 话题ID
    public long timeStamp;                      // 时间戳

    @Override
    public String toString() {
        return "SmallVideoListRequest{" +
                "location=" + location +
                ", dataType=" + dataType +
                ", offset=" + offset +
                ", pageSize=" + pageSize +
                ", imei='" + imei + '\'' +
                ", topicId='" + topicId + '\'' +
                '}';
    }
}
