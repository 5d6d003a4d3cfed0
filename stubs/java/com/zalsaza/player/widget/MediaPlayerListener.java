// Stand-in for the video SDK's MediaPlayerListener (3 prepared, 4 completed, 7 seek done).
package com.zalsaza.player.widget;

import android.os.Message;

public interface MediaPlayerListener {
    void notify(Message msg);
}
