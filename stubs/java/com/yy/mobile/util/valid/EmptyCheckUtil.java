// Stand-in for the host app's EmptyCheckUtil: the validity checks of BlankUtil under this name.
package com.yy.mobile.util.valid;

public class EmptyCheckUtil extends BlankUtil {
}
