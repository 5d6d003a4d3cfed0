// Stand-in for the host app's FileSignUtils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileSignUtils extends FileUtils {
}
