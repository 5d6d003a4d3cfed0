// Stand-in for the host app's SHA1Utils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class SHA1Utils extends FileUtils {
}
