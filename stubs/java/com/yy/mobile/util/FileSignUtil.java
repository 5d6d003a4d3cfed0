// Stand-in for the host app's FileSignUtil: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class FileSignUtil extends FileUtils {
}
