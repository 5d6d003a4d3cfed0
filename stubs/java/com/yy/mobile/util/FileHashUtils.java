// Stand-in for the host app's FileHashUtils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileHashUtils extends FileUtils {
}
