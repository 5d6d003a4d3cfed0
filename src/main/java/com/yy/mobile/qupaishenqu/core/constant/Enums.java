package com.yy.mobile.qupaishenqu.core.constant;

public class Enums {
    /**
     * DEFAULT has ordinal 0; the eight compass points follow clockwise from east.
     */
    public enum DIRECTION {
        /** 默认 */
        DEFAULT,
        /** 东 */
        EAST,
        /** 东南 */
        SOUTHEAST,
        /** 南 */
        SOUTH,
        /** 西南 */
        SOUTHWEST,
        /** 西 */
        WEST,
        /** 西北 */
        NORTHWEST,
        /** 北 */
        NORTH,
        /** 东北 */
        NORTHEAST
    }
}
