// Stand-in for the host's video player SDK wrapper: receives player events.
package com.yy.mobile.sdkwrapper.player;

public interface PlayerEventListener {
    void onPlayerEvent(PlayerEvent event);
}
