// Stand-in for the host app's DisplayUtils: the screen and density helpers of DensityUtils, with a shared instance.
package com.yy.mobile.util;

public class DisplayUtils extends DensityUtils {

    private static final DisplayUtils INSTANCE = new DisplayUtils();

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }
}
