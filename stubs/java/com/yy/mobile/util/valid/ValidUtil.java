// Stand-in for the host app's ValidUtil: the validity checks of BlankUtil under this name.
package com.yy.mobile.util.valid;

public class ValidUtil extends BlankUtil {
}
