// Stand-in for the host app's DimensionUtil: the density helpers of DensityUtils under this name.
package com.yy.mobile.util;

public class DimensionUtil extends DensityUtils {
}
