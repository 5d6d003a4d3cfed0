package com.yy.mobile.qupaishenqu.ui.camera.basketball.model;

import java.io.Serializable;

/**
 * Result of one basketball game: best combo, total score and the share of players beaten.
 */
public class BasketballGameInfo implements Serializable {
    public int mComboCount;
    public int mTotalScore;
    public int mDefeatRate;

    public void reset() {
        mComboCount = 0;
        mTotalScore = 0;
        mDefeatRate = 0;
    }

    @Override
    public String toString() {
        return "BasketballGameInfo{combo=" + mComboCount + ", score=" + mTotalScore + ", defeatRate=" + mDefeatRate + "}";
    }
}
