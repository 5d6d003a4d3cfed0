// Stand-in for the host app's DimenUtils: the density helpers of DensityUtils under this name.
package com.yy.mobile.util;

public class DimenUtils extends DensityUtils {
}
