// Stand-in for the video SDK's VideoRecordTouchListener.
package com.zalsaza.mediarecord;

public interface VideoRecordTouchListener {
    void onTouch(int event, int x, int y, int sourceId);
}
