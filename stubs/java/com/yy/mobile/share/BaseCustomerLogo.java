// Stand-in for the host share library's BaseCustomerLogo: an extra button on the share sheet.
package com.yy.mobile.share;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BaseCustomerLogo {
    public String label;
    public Drawable logodr;
    public View.OnClickListener listener;
}
