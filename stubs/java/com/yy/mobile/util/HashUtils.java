// Stand-in for the host app's HashUtils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class HashUtils extends FileUtils {
}
