package com.yy.mobile.qupaishenqu.ui.verticalswitch;

/**
 * Which way the last switch went; NONE for a rebind or spring-back.
 */
public enum MoveDirection {
    NONE, MOVE_TO_NEXT, MOVE_TO_PRE
}
