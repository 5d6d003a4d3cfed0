// Stand-in for the video SDK's basketball game filter types.
package com.zalsaza.filter.core;

public interface BasketBallGameFilter {
    /** Receives the game's events: gameEvent 0 a ball is made, 1 the game is over, 2 a score. */
    interface BasketBallPath {
        void onGameEvent(int gameEvent, int ballNo, int comboCount, int totalScore);
    }
}
