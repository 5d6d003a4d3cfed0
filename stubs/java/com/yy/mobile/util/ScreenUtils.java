// Stand-in for the host app's ScreenUtils: the screen and density helpers of DensityUtils, with a shared instance.
package com.yy.mobile.util;

public class ScreenUtils extends DensityUtils {

    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }
}
