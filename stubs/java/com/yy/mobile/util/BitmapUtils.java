// Stand-in for the host app's BitmapUtils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class BitmapUtils extends FileUtils {
}
