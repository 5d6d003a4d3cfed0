// Stand-in for the host app's StringUtils: the validity checks of BlankUtil under this name.
package com.yy.mobile.util;

import com.yy.mobile.util.valid.BlankUtil;

public class StringUtils extends BlankUtil {

    public static long toLongValue(String s) {
        return safeParseLong(s);
    }

    /** A text for an error object to show the user. */
    public static String describeError(Object error) {
        return error == null ? "" : String.valueOf(error);
    }
}
