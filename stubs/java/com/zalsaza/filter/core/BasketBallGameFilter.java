// Stand-in for the video SDK's basketball game callback.
package com.zalsaza.filter.core;

public interface BasketBallGameFilter {
    /** A ball's path through the picture. */
    class BasketBallPath {
        public float[] points;
    }

    /** gameEvent 0 a ball is made, 1 the game is over, 2 a score. */
    void onGameEvent(int gameEvent, int ballNo, int comboCount, int totalScore);
}
