// Stand-in for the host app's ValidationUtils: the validity checks of BlankUtil under this name.
package com.yy.mobile.util.valid;

public class ValidationUtils extends BlankUtil {
}
