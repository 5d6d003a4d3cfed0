// Stand-in for the host's video player SDK wrapper: one player event. The type is readable as
// type/what/eventType and the two values as param1/param2 or value1/value2.
// Types: 1 playing, 2 stopped, 3 progress (position, buffered), 4 paused, 5 buffering (percent),
// 6 end (position, duration), 7 error, 9 video size (width, height), 12 first frame shown.
package com.yy.mobile.sdkwrapper.player;

import android.os.Bundle;

public class PlayerEvent {
    public final int type;
    public final int what;
    public final int eventType;
    public final long param1;
    public final long param2;
    public final long value1;
    public final long value2;
    /** Extra values of an event (e.g. cached data); empty for the stand-in's events. */
    public final Bundle extras = new Bundle();

    public PlayerEvent(int type, long param1, long param2) {
        this.type = type;
        this.what = type;
        this.eventType = type;
        this.param1 = param1;
        this.param2 = param2;
        this.value1 = param1;
        this.value2 = param2;
    }

    @Override
    public String toString() {
        return "PlayerEvent{type=" + type + ", " + param1 + ", " + param2 + "}";
    }
}
