// Stand-in for the host app's ValidUtils: the validity checks of BlankUtil under this name.
package com.yy.mobile.util.valid;

public class ValidUtils extends BlankUtil {
}
