/*
 * Holds one banner's id and two URLs; the gallery adapter loads imageUrl.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.banner;

public class BannerItem {
    public int bannerId;
    public String imageUrl;
    public String linkUrl;
}
