// Stand-in for the host base library's StringHelper: the validity checks of the host utilities under this name.
package com.duowan.mobile.utils;

import com.yy.mobile.util.valid.BlankUtil;

public class StringHelper extends BlankUtil {
}
