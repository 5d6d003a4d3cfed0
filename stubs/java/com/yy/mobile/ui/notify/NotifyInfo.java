// Stand-in for the host app's push/task notification posted on the RxBus.
package com.yy.mobile.ui.notify;

public class NotifyInfo {
    public int skiptype;
    public long pushId;
    public String action;
    public String pushTitle;
    public String pushtext;
    public String skipname;
}
