// Stand-in for the host app's StringUtils: the validity checks of BlankUtil under this name.
package com.yy.mobile.util.valid;

public class StringUtils extends BlankUtil {
}
