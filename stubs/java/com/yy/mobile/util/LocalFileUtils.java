// Stand-in for the host app's LocalFileUtils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class LocalFileUtils extends FileUtils {
}
