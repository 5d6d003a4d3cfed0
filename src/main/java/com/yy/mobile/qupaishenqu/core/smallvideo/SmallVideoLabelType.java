package com.yy.mobile.qupaishenqu.core.smallvideo;

/**
 * Kinds of short video, as the server labels them (ShenquDetailMarshall.getVideoLabelType()).
 */
public enum SmallVideoLabelType {
    Ordinary(0), Guess(1), CO_PLAY(2), SCRIPT_PLAY(3), BasketballGame(4), PK_PLAY(5);

    private final long value;

    SmallVideoLabelType(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
