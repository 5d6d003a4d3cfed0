// Stand-in for the host app's DensityUtils2: the density helpers of DensityUtils under this name.
package com.yy.mobile.util;

public class DensityUtils2 extends DensityUtils {
}
