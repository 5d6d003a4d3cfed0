// Stand-in for the host app's FileUtil: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileUtil extends FileUtils {
}
