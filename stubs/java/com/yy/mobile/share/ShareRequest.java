// Stand-in for the host share library's ShareRequest: what the share sheet is asked to share.
package com.yy.mobile.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShareRequest {

    public enum ShareTab {
        NORMAL, SHORTVIDEO
    }

    public Context context;
    public String title;
    public String titleUrl;
    public String text;
    public String url;
    public String imageUrl;
    public String imagePath;
    public Bitmap imageData;
    public boolean showText;
    public boolean silent;
    /** The platform to share to directly; null shows the sheet. */
    public SharePlatform plateform;
    public int notificationIcon;
    public ShareTab shareTab;
    public BaseCopyClickListener copyClickListener;
    public OnekeyViewListener onekeyViewListener;
    public View.OnClickListener shareMomentClickListener;
    public List<BaseCustomerLogo> customerLogos = new ArrayList<>();

    @Override
    public String toString() {
        return "ShareRequest{title=" + title + ", text=" + text + ", url=" + url + ", image="
                + (imageUrl != null ? imageUrl : imagePath) + ", platform=" + plateform + ", tab=" + shareTab + "}";
    }
}
