// Stand-in for the host app's ParseUtils: the validity checks of BlankUtil under this name.
package com.yy.mobile.util;

import com.yy.mobile.util.valid.BlankUtil;

public class ParseUtils extends BlankUtil {
}
