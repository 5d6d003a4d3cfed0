// Stand-in for the host app's FileDeleteUtil: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileDeleteUtil extends FileUtils {
}
