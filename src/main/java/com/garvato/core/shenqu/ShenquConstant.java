package com.garvato.core.shenqu;

/**
 * Resource types told by ShenquUtils.getTypeByResId.
 */
public class ShenquConstant {
    public static class Type {
        public static final int Unknown = 0;
        public static final int ShortVideo = 2;
    }
}
