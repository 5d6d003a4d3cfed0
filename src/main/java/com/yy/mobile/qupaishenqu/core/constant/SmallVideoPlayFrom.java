package com.yy.mobile.qupaishenqu.core.constant;

/**
 * The list a swipeable player page pulls its next videos from (the dataType of the video-list
 * request), chosen by the feed the player was opened from.
 */
public enum SmallVideoPlayFrom {
    UNKNOWN(0), SQUARE(1), TOPIC_HOT(2), TOPIC_NEW(3), USER_VIDEO_LIST(4), SAME_CITY(5);

    private final int value;

    SmallVideoPlayFrom(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps the feed's play-from code: 1 square, 4 a user's works, 7 hot topic, 8 latest topic,
     * 9 same city; any other feed has no list to continue.
     */
    public static SmallVideoPlayFrom convertFromSmallVideoSource(int source) {
        switch (source) {
            case 1:
                return SQUARE;
            case 4:
                return USER_VIDEO_LIST;
            case 7:
                return TOPIC_HOT;
            case 8:
                return TOPIC_NEW;
            case 9:
                return SAME_CITY;
            default:
                return UNKNOWN;
        }
    }
}
