// Stand-in for the host app's NumberUtil: the validity checks of BlankUtil under this name.
package com.yy.mobile.util;

import com.yy.mobile.util.valid.BlankUtil;

public class NumberUtil extends BlankUtil {

    public static long toLong(String s) {
        return safeParseLong(s);
    }
}
