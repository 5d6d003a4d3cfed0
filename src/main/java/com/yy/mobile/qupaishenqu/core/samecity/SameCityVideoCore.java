package com.yy.mobile.qupaishenqu.core.samecity;

import com.garvato.core.IBaseCore;

/**
 * The request method returns nothing. The reply reaches listeners through client notifications
 * sent by the implementation.
 */
public interface SameCityVideoCore extends IBaseCore {

    /**
     * 请求同城视频
     *
     * @param queryKey  查询Key
     * @param start     起始位置
     * @param offset    分页大小
     * @param longitude 经度
     * @param latitude  纬度
     * @param province  省份
     * @param city      市
     * @param district  区县
     * @param street    街道
     */
    void requestSameCityVideos(String queryKey, int start, int offset, String longitude, String latitude, String province, String city, String district, String street);
}
