// Stand-in for the host app's VersionUtils: the version helpers of VersionUtil under this name.
package com.yy.mobile.util;

public class VersionUtils extends VersionUtil {
}
