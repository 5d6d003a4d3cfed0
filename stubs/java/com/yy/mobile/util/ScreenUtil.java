// Stand-in for the host app's ScreenUtil: the screen and density helpers of DensityUtils, with a shared instance.
package com.yy.mobile.util;

public class ScreenUtil extends DensityUtils {

    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }
}
