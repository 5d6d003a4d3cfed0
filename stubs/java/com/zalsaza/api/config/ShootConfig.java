// Stand-in for the video SDK's ShootConfig (shooting constants).
package com.zalsaza.api.config;

public class ShootConfig {
    public static final int DEFAULT_MODE = 0;
    public static final int ENCODE_TYPE_DEFAULT = 0;
    public static final int SCRIPT_PLAY_COUNTDOWN = 3;
}
