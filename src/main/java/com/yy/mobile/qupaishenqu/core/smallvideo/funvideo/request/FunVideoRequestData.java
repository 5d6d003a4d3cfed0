package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.request;

/**
 * What the fun feed asks topicIndexUrl for (sent as JSON under "data").
 */
public class FunVideoRequestData {
    public String uid;
    public int startIndex;
    public int pageSize;
    public String coords;
    public String province;
    public String city;
    public String district;
    public String street;
}
