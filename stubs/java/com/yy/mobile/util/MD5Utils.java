// Stand-in for the host app's MD5Utils: the file helpers of FileUtils under this name.
package com.yy.mobile.util;

public class MD5Utils extends FileUtils {
}
